/*
 * String keys shared across the app for stored user preferences, intent extras and broadcast
 * actions, plus one numeric notification id. Because this is an interface, every member is
 * implicitly public, static and final, so any class can implement it or read the constants by
 * name. Renaming a preference key's value leaves earlier stored values under the old key.
 */
package com.privelor.dminder;

public interface Constants {

//    user preferences
    //dblevel_units
    public final static String D_LEVEL_UNIT = "d_blood_level_unit";
    public final static String MEASURE_SYSTEM = "measure_system";
    public final static String ESTIMATION_WIZARD_RUN = "EstimationWizardRun";
    public final static String APP_MODE = "APP_MODE";
    public final static String APP_MODE_LAST_SUCCESS_CHECK = "APP_MODE_LAST_SUCCESS_CHECK_v2";
    public static final String LOCATION_PERMISSION_GRANTED = "LOCATION_PERMISSION_GRANTED";
    public static final String LOCATION_PERMISSION_DENIED = "LOCATION_PERMISSION_DENIED";

    public final static String SELECTED_LOCATION_LON = "SELECTED_LOCATION_LON";
    public final static String SELECTED_LOCATION_LAT = "SELECTED_LOCATION_LAT";
    public final static String SELECTED_LOCATION_TIMEZONE = "SELECTED_LOCATION_TIMEZONE";
    //    parameters names used on activities
    public final static String CURRENT_CONDITIONS_PARAM = "currentConditions";

    /**
     * Nested interface, so this key is read as Constants.LocationResults.GENERAL_LOCATION.
     */
    public interface LocationResults{
        public final static String GENERAL_LOCATION = "generalLocation";
    }

    public final static String SPF = "SPF";
    public final static String USE_DETECTED_LOCATION = "USE_DETECTED_LOCATION";

    // wizard mode key for passing with intent
    public static final String WIZARD_MODE = "WIZARD_MODE";
    public static final String UseEstimatedResultsInsteadOfLab = "UseEstimatedResultsInsteadOfLab";
    public static final String PREMIUM_PURCHASE_DONE_ACTION = "PREMIUM_PURCHASE_DONE";

    public final static String SIGNIFICANT_LOCATION_CHANGE = "SIGNIFICANT_LOCATION_CHANGE";
    /**
     * A broadcast action string, unlike the plain keys above.
     */
    public final static String LocationChangedAction = "com.privelor.dminder.LocationChangedAction";

    public final static String SunscreenReminderStarted = "SunscreenReminderStarted";
    public final static String SunscreenReminderDuration = "SunscreenReminderDuration";
    /**
     * The only int member; every other constant here is a String.
     */
    public final static int SunscreenReminderNotification = 1002;
}
