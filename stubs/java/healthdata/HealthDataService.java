/*
 * Stand-in for the Samsung Health SDK's HealthDataService, which is not served: only the flag the
 * caller sets once the service is initialized.
 */
package healthdata;

public class HealthDataService {
    public static boolean initialized = false;
}
