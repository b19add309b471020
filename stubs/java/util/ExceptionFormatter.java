/*
 * Stand-in for the Samsung Health SDK's helper that turns a failed remote call into a message,
 * which is not served.
 */
package util;

public final class ExceptionFormatter {
    public static String format(Exception e) {
        return "Health data service error: " + e.toString();
    }
}
