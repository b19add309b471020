/*
 * Stand-in for the Samsung sensor extension SDK's angle calculator of the Maxim UV sensor, which
 * is not served. The sensor only checks that one exists.
 */
package ads;

public class UvTracker {
}
