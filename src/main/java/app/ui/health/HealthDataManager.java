/*
 * Connects to the health data store service, obtains write permission for UV exposure data and
 * read permission for the user profile, and writes solar sessions as UV exposure records. The
 * constructor builds a ConnectionManager with a callback, then checks the package and its
 * signature and binds the service itself, posting a failure code to the manager's handler when a
 * step fails. Once connected, onConnected either shows the permission UI or checks existing
 * permissions, and permissionCallback records the outcome. permissionGranted is the shared state
 * that ties these together: saveUvExposure writes only when it is TRUE, and disconnect resets it
 * to FALSE. Outcomes reach an optional SHealthConnectionListener as onConnected or onFailed.
 */
package app.ui.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privelor.dminder.R;
import com.privelor.solar.SolarSession;

import app.health.Bounds;
import app.health.ConnectionManager;
import app.health.DataRecord;
import app.health.DataResponse;
import app.health.Device;
import app.health.DeviceManager;
import app.health.FilterModel;
import app.health.SamsungAppsCheck;
import app.health.UserProfile;

import healthdata.HealthDataService;
import healthdata.ipc.AsyncRequest;
import healthdata.ipc.RequestBatch;

import util.ExceptionFormatter;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This manager class connects to the Samsung health data store.
 * Currently supports writing solar UV exposure data set from the SolarSession.
 * Additionally it also reads the user profile.
 */
public class HealthDataManager {

    private static final String TAG = "HealthDataManager";

    /**
     * Assigned in the constructor before the service is bound, so the callbacks, getUserProfile,
     * saveUvExposure and disconnect all work through this one instance.
     */
    public ConnectionManager store;
    /**
     * May be null; every notification checks for null first, so a missing listener just drops the
     * event.
     */
    public SHealthConnectionListener listener;

    /**
     * Null until the first permission result arrives, TRUE once UV write permission is known to be
     * granted, and FALSE after a denial, a failure or disconnect.
     */
    public Boolean permissionGranted = null;

    /**
     * Returns false when the health app is not installed, because the NameNotFoundException is
     * caught and execution falls through to the final return.
     */
    public static boolean isSHealthCompatible(Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pinfo = packageManager.getPackageInfo( "com.sec.android.app.shealth", 0);
            int versionNumber = pinfo.versionCode;
            String versionName = Integer.toString(versionNumber);
            // Only the first character of the decimal version code is parsed, so versionCode
            // 4123456 gives "4" and returns true, while 3999999 gives "3" and returns false.
            int firstTwoNumbers = Integer.parseInt(versionName.substring(0,1));

            if( firstTwoNumbers >= 4 )
            {
                return true;
            }
        }
        catch( PackageManager.NameNotFoundException e )
        {
            // do nothing
        }

        return false;
    }

    public static boolean isSHealthPreferenceEnabled(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference reads as false, so the feature is off until the user turns it on.
        return prefs.getBoolean(context.getString(R.string.s_health_preference_key),false);
    }

    public HealthDataManager(final Context context){
        // Passing false means the permission UI is shown only if UV write permission has not
        // already been granted.
        this(context,false);
    }

    public HealthDataManager(final Context context, final boolean showPermissionUi) {
        // Initializes the health data service
        try {
            // Failures in these context checks are only logged by the catch below; the constructor
            // then goes on, and the later null-context and initialized checks abort construction
            // with IllegalStateException.
            if (context == null) {
                throw new IllegalArgumentException("context is invalid.");
            }
            try {
                context.getApplicationContext();
            } catch (Exception e) {
                throw new IllegalArgumentException("context is invalid.");
            }
            HealthDataService.initialized = true;
        }
        catch (Exception e){
            Log.e(TAG,e.getLocalizedMessage());
        }

        // Receives the result of the bind started at the end of the constructor: onConnected
        // handles permissions, and onFailure handles errors reported through the handler.
        final ConnectionManager.ConnectionCallback storeConnectionCB = new ConnectionManager.ConnectionCallback() {


            @Override
            public void onConnected() {
                //As soon as connected to HealthDataStore, request for permissions.
                FilterModel filterModel = new FilterModel(store);
                try {
                    final Set<FilterModel.PermissionKey> pmsKeySet = new HashSet<>();
                    pmsKeySet.add(uvWritePermission);
                    pmsKeySet.add(profilePermission);

                    // With showPermissionUi set, permissions are always requested, even when they
                    // were granted before.
                    if(showPermissionUi) {

                        Log.i(TAG, "Show permissions UI");
                        // The request completes asynchronously, so permissionGranted stays
                        // unchanged until permissionCallback runs.
                        Bounds<FilterModel.FilterSpec> request = filterModel.requestPermissions(pmsKeySet);

                        // permissionCallback is invoked after completing the permission request.
                        ((AsyncRequest) request).setCallback(permissionCallback);
                    } else {
                        // If the permission has not been acquired before, request it from the user
                        // If the permission has been granted before, notify the listener without requesting it
                        Map<FilterModel.PermissionKey, Boolean> resultMap = filterModel.checkPermissions(pmsKeySet);

                        // Only the UV write permission decides; the profile permission result is
                        // ignored here. A missing entry counts as not granted and leads to a
                        // request.
                        if (resultMap.get(uvWritePermission) == Boolean.TRUE) {
                            Log.i(TAG, "The permission has been acquired already ...");
                            permissionGranted = Boolean.TRUE;
                            if (listener != null) {
                                listener.onConnected();
                            }
                        } else {
                            Log.i(TAG, "Requests permission to read UVExposure");
                            Bounds<FilterModel.FilterSpec> request = filterModel.requestPermissions(pmsKeySet);
                            ((AsyncRequest) request).setCallback(permissionCallback);
                        }
                    }

                } catch (Exception e) {
                    // Exceptions here are printed, permissionGranted becomes FALSE, and the
                    // listener is told of the failure.
                    e.printStackTrace();
                    // Any exception while checking or requesting permissions ends as a failed
                    // connection for the listener.
                    permissionGranted = Boolean.FALSE;
                    notifyListener(HealthDataManager.this, false);
                }

            }

            /*
             * Throw off a warning prompting the user to update their health app.
             */
            @Override
            public void onFailure(SamsungAppsCheck error) {
                Log.e(TAG,"Failed to connect " + error.storeType);

                // A dialog needs an Activity; with any other context only the failure flag and the
                // listener are updated.
                if(context instanceof Activity) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final Activity activity = ((Activity)context);
                    String message = null;
                    // A message is chosen only for storeType 4 with the Samsung store available,
                    // so every other error type gets no dialog.
                    if (error.isSamsungStoreAvailable()) {
                        switch (error.storeType) {
                            case 4:
                                message = activity.getString(R.string.old_version_platform_message);
                                break;
                        }
                    }
                    if(message != null) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        // The key embeds the error type, so with storeType 4 it is
                        // "REPORT_S_HEALTH_ERROR_4". Each error type is shown at most once, until
                        // the preference is cleared.
                        final String dialogReportCheckKey = "REPORT_S_HEALTH_ERROR_" + error.storeType;
                        final boolean shouldDialogBeReported = pref.getBoolean(dialogReportCheckKey, false) == false;
                        if (shouldDialogBeReported) {
                            // The flag is saved before the dialog is shown, so the dialog counts
                            // as reported even if it is dismissed without a choice.
                            pref.edit().putBoolean(dialogReportCheckKey, true).apply();
                            builder.setMessage(message);

                            // The OK button hands the error to OpenHealthAppListener, which opens
                            // the store page, the app settings or the health app.
                            builder.setPositiveButton(activity.getString(R.string.dialog_ok), new OpenHealthAppListener(this, error, activity));

                            if (error.isSamsungStoreAvailable()) {
                                // A null click listener makes Cancel simply dismiss the dialog.
                                builder.setNegativeButton(activity.getString(R.string.dialog_cancel), null);
                            }

                            builder.show();
                        }
                    }
                }

                // Set whether or not a dialog was shown, so saveUvExposure refuses to write after
                // any connection failure.
                permissionGranted = Boolean.FALSE;

                if(listener !=null ){
                    listener.onFailed();
                }
            }
        };


        // The callback created above reads store, which is assigned on the next line before
        // binding starts.
        final ConnectionManager connectionManager = new ConnectionManager(context, storeConnectionCB);
        store = connectionManager;

        // Connects to the health data store service
        if (connectionManager.context == null) {
            // Construction aborts here if the context passed in was null.
            throw new IllegalStateException("Context is not specified(null)");
        }
        // initialized is static, so it may already be true from an earlier instance even if this
        // context failed the checks above.
        if (!HealthDataService.initialized) {
            throw new IllegalStateException("HealthDataService is not initialized correctly");
        }
        // The signature check is skipped when the configured package name equals this SDK package
        // id.
        if (!"com.samsung.android.sdkapp.health".equals(ConnectionManager.packageName)) {
            PackageInfo packageInfo;
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES, needed so packageInfo.signatures is
                // filled for the check below.
                packageInfo = connectionManager.context.getPackageManager().getPackageInfo(ConnectionManager.packageName, 64);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is reported asynchronously by posting a code to the handler 2
                // ms later; returning here means no bind is attempted.
                connectionManager.handler.sendEmptyMessageDelayed(2, 2L);
                return;
            } catch (Exception e) {
                throw new IllegalStateException("Context is not valid. " + e.toString());
            }
            try {
                // An invalid signature and an exception during the check post the same code, so
                // both reach the callback as the same failure.
                if (!ConnectionManager.isValidSignature(packageInfo.signatures)) {
                    connectionManager.handler.sendEmptyMessageDelayed(8, 2L);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("HealthDataStore", e.toString());
                connectionManager.handler.sendEmptyMessageDelayed(8, 2L);
                return;
            }
        }
        Intent intent = new Intent("com.samsung.android.sdk.healthdata.IHealthDataStore");
        // Setting the package makes the intent explicit, so only the health app's service can
        // match it.
        intent.setPackage(ConnectionManager.packageName);
        boolean bound;
        try {
            // Flags 65 are Context.BIND_AUTO_CREATE plus BIND_IMPORTANT, so the service is created
            // if it is not running.
            bound = connectionManager.context.bindService(intent, connectionManager.serviceConnection, 65);
        } catch (Exception e) {
            throw new IllegalStateException("Context is not valid. " + e.toString());
        }
        if (!bound) {
            try {
                // Flag 128 is PackageManager.GET_META_DATA. A failed bind posts a different code
                // depending on whether the app is enabled or disabled.
                if (connectionManager.context.getPackageManager().getPackageInfo(ConnectionManager.packageName, 128).applicationInfo.enabled) {
                    connectionManager.handler.sendEmptyMessageDelayed(1, 2L);
                } else {
                    connectionManager.handler.sendEmptyMessageDelayed(6, 2L);
                }
            } catch (PackageManager.NameNotFoundException e) {
                connectionManager.handler.sendEmptyMessageDelayed(2, 2L);
            } catch (Exception e) {
                throw new IllegalStateException("Context is not valid. " + e.toString());
            }
        }

    }

    /**
     * Routes a boolean outcome to the two listener methods; with no listener it does nothing.
     */
    private static void notifyListener(HealthDataManager healthDataManager, boolean functional){
        SHealthConnectionListener shl = healthDataManager.listener;
        if(shl !=null){
            if(functional){
                shl.onConnected();
            } else {
                shl.onFailed();
            }
        }
    }

    /**
     * permissionGranted is cleared first, so saveUvExposure refuses to write even if unbinding
     * fails.
     */
    public void disconnect(){
        permissionGranted = Boolean.FALSE;
        ConnectionManager connectionManager = store;
        Context storeContext = connectionManager.context;
        if (storeContext != null) {
            try {
                // Android throws IllegalArgumentException when the connection is not bound, for
                // example on a second disconnect; it is only logged here.
                storeContext.unbindService(connectionManager.serviceConnection);
            } catch (IllegalArgumentException e) {
                Log.e("HealthDataStore", "disconnectService : IllegalArgumentException");
            }
        }
    }

    /**
     * Fetches user profile from HealthDataStore using {@code profilePermission}
     *
     * @return the user profile, or null if it could not be fetched
     */
    public UserProfile getUserProfile(){
        // Any exception returns null. If load returns null, the toString call throws and null is
        // returned as well.
        try {
            final UserProfile info = UserProfile.load(store);
            Log.d(TAG, "user profile: " + info.toString());
            return info;
        }catch (final Exception e) {
            Log.e(TAG, "Error fetching user profile: " +e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * Only replaces the reference; a listener set after the connection callback has run gets no
     * notification of that result.
     */
    public void setListener(SHealthConnectionListener listener) {
        this.listener = listener;
    }


    // Define LimitListener to get response about granting Health Data permissions.
    public final Bounds.LimitListener<FilterModel.FilterSpec> permissionCallback = new Bounds.LimitListener<FilterModel.FilterSpec>() {
        // Invoked by the permission request made in onConnected.
        @Override
        public void onResult(FilterModel.FilterSpec result) {
            boolean allGranted = true;
            final Map<FilterModel.PermissionKey, Boolean> resultMap = FilterModel.getPermissionMap(result.permissionSet);
            // Only an explicit FALSE for UV write denies; a missing entry leaves allGranted true.
            if (resultMap.get(uvWritePermission) == Boolean.FALSE ) {
                allGranted = false;
            }

            if (allGranted) {
                Log.i(TAG, "Permission is acquired");
                permissionGranted = Boolean.TRUE;
            } else {
                Log.i(TAG, "Permission is not acquired");
                permissionGranted = Boolean.FALSE;
            }

            // permissionGranted was set on both branches above, so unboxing it here cannot hit
            // null.
            notifyListener(HealthDataManager.this, permissionGranted);
        }
    };

    /*
    * Logs the result of saving data to the store.
    * */
    public final Bounds.LimitListener<Bounds.Limit> resultCallback = new Bounds.LimitListener<Bounds.Limit>() {
        @Override
        public void onResult(Bounds.Limit result) {
            // Only logs the outcome; saveUvExposure has already returned true by the time this
            // runs.
            Log.i(TAG, "results : " + result);
        }
    };

    /* saveUvExposure
    * This method saves data to the Health Data Store application.
    * */
    public boolean saveUvExposure(SolarSession session) {


        // A null flag (no permission result yet) and FALSE both refuse the write.
        if (permissionGranted == null ? true : !permissionGranted.booleanValue()) {
            Log.e(TAG, "HealthDataStore is not available...");
            return false;
        }

        // MessageFormat formats the number with the default locale's grouping, so a value of 1000
        // becomes "Generated D: 1,000 IUs." in an English locale.
        String comment = MessageFormat.format("Generated D: {0} IUs.", Integer.valueOf(session.getAmount().value));

        // 1. Create DataResponse instance.
        final DataResponse dr = new DataResponse(store, null);

        // 2. Make sure the values for the key properties(START_TIME) are set.
        DataRecord udata = new DataRecord();
        // start_time is the key property and must be set for the record to be accepted.
        long startTime = session.getStart().getTime();
        udata.values.put("start_time", Long.valueOf(startTime));

        // 3. Set values for the optional properties.
        long timeOffset = session.getDurationMillis();
        udata.values.put("time_offset", Long.valueOf(timeOffset));

        // uv_index is written only when the site has a current sample; otherwise the field is left
        // out of the record.
        if(session.getSite().getCurrentUVIndexSample() !=null ) {
            float uvindex = (float) session.getSite().getCurrentUVIndexSample().getValue();
            udata.values.put("uv_index", Float.valueOf(uvindex));
        }

        double latitude = session.getSite().getLatitude();
        udata.values.put("latitude", Double.valueOf(latitude));
        double longitude = session.getSite().getLongitude();
        udata.values.put("longitude", Double.valueOf(longitude));
        double altitude = session.getSite().getAltitude();
        udata.values.put("altitude", Double.valueOf(altitude));

        // Accuracy is a fixed value, not taken from the session.
        float accuracy = 1.0f;
        udata.values.put("accuracy", Float.valueOf(accuracy));

        udata.values.put("comment", comment);

        // Keeps "comment" only among the values, so no blob under the same key goes out with the
        // record.
        udata.blobs.remove("comment");

        // 4. Set source device.
        // Make RequestBatch instance
        RequestBatch requestBatch = new RequestBatch("com.samsung.health.uv_exposure");
        try {
            ConnectionManager connectionManager = store;
            DeviceManager deviceManager;
            try {
                // This first lookup only confirms that a device manager exists; a RemoteException
                // becomes IllegalStateException, which the outer catch turns into a false return.
                deviceManager = ConnectionManager.getRemoteStore(connectionManager).getDeviceManager();
            } catch (RemoteException e) {
                throw new IllegalStateException(ExceptionFormatter.format(e));
            }
            if (deviceManager == null) {
                throw new IllegalStateException("Illegal store connection state");
            }
            DeviceManager localDeviceManager;
            try {
                // A second lookup provides the manager actually used to read the local device.
                localDeviceManager = ConnectionManager.getRemoteStore(connectionManager).getDeviceManager();
            } catch (RemoteException e) {
                throw new IllegalStateException(ExceptionFormatter.format(e));
            }
            Device device;
            try {
                device = localDeviceManager.getDevice();
            } catch (RemoteException e) {
                throw new IllegalStateException(ExceptionFormatter.format(e));
            }
            // The record takes the local device id as its source; a null id aborts the save.
            if ((udata.sourceDevice = device.deviceId) == null) {
                throw new IllegalArgumentException("source device is not set");
            }
            requestBatch.requests.add(udata);

            // 5. Make AsyncRequest instance and set callback
            Bounds<Bounds.Limit> request = dr.send(requestBatch);
            ((AsyncRequest) request).setCallback(resultCallback);
        }catch (Exception e){
            // Every failure in device lookup or sending ends here, and the method reports false.
            Log.e(TAG, "Saving data to HealthData " + e.getLocalizedMessage());
            e.printStackTrace();
            return false;
        }

        // True means the request was sent, not that the store has saved the record.
        return true;
    }

    // Permissions requested from the health data store.
    public FilterModel.PermissionKey uvWritePermission = new FilterModel.PermissionKey("com.samsung.health.uv_exposure", FilterModel.AccessLevel.WRITE);
    /**
     * Field initializers run before the constructor body, so both keys exist before the connection
     * callback can use them.
     */
    public FilterModel.PermissionKey profilePermission = new FilterModel.PermissionKey("com.samsung.health.user_profile", FilterModel.AccessLevel.READ);
}
