/*
 * Connects to the Samsung Health data store, obtains permission to write UV exposure and read the
 * user profile, and writes solar sessions as UV exposure records. The constructor starts an
 * asynchronous connection. mConnectionListener then checks or requests permissions, and it or
 * mPermissionListener sets storeAvailable and reports the outcome through notifyListener to the
 * HealthDataStoreConnectionListener given by setConnectionListener. writeSessionData refuses to
 * run until storeAvailable is true.
 */
package com.privelor.dminder.healthdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privelor.dminder.R;
import com.privelor.solar.SolarSession;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Works with Samsung API for the HealthDataStore. You should first call
 * canIntegrateWithSHealth and then userAcceptedUsingSHealth before
 * constructing this class.
 */
public class HealthDataManager {

	private static final String TAG = "HealthDataManager";

	/**
	 * On connect, asks for both keys; with showPermissionsUI the request dialog is always shown,
	 * otherwise the store is reported available at once when the write key is already granted.
	 */
	private final HealthDataStore.ConnectionListener mConnectionListener = new HealthDataStore.ConnectionListener() {
		@Override
		public void onConnected() {
			HealthPermissionManager permissionManager = new HealthPermissionManager(
					mStore);

			try {
				Set<HealthPermissionManager.PermissionKey> permissionKeySet = new HashSet<>();
				permissionKeySet.add(mPermissionKey);
				permissionKeySet.add(profilePermissionKey);

				if (showPermissionsUI) {
					Log.i(TAG, "Show permissions UI");
					permissionManager
							.requestPermissions(permissionKeySet)
							.setResultListener(mPermissionListener);
				} else {
					// Check whether the permissions that this application
					// needs are acquired
					Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = permissionManager
							.isPermissionAcquired(permissionKeySet);

					// Only the UV exposure write key decides availability; the profile read key is
					// requested but not checked.
					if (resultMap.get(mPermissionKey) == Boolean.TRUE) {
						Log.i(TAG,
								"The permission has been acquired already ...");
						storeAvailable = true;
						notifyListener(true);
					} else {
						// Request the permissions if they are not acquired
						Log.i(TAG,
								"Requests permission to read UVExposure");
						permissionManager.requestPermissions(permissionKeySet)
								.setResultListener(mPermissionListener);
					}
				}
			} catch (Exception e) {
				// Any SDK failure while checking or requesting permissions is reported as a failed
				// connection.
				e.printStackTrace();
				storeAvailable = false;
				notifyListener(storeAvailable);
			}
		}

		@Override
		public void onConnectionFailed(HealthConnectionErrorResult error) {
			Log.e(TAG, "Failed to connect " + error.getErrorCode());
			showConnectionFailureDialog(error);
			storeAvailable = false;
			notifyListener(storeAvailable);
		}

		@Override
		public void onDisconnected() {
			// Unlike a failure, a disconnect does not notify the listener.
			storeAvailable = false;
			Log.i(TAG, "connection is disconnected");
		}

		private void showConnectionFailureDialog(
				HealthConnectionErrorResult error) {
			// Dialogs need an Activity, so with any other Context the failure is only reported to
			// the listener, not shown.
			if (!(context instanceof Activity)) {
				return;
			}

			final HealthConnectionErrorResult mConnError = error;
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			final Activity mInstance = (Activity) context;
			String message = null;

			// only an outdated platform version is reported to the user
			if (mConnError.hasResolution() && mConnError.getErrorCode() == 4) {
				// Only an error with a resolution and code 4 gets a message; any other error
				// leaves message null and shows nothing.
				message = mInstance
						.getString(R.string.old_version_platform_message);
			}

			if (message != null) {
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(mInstance);

				// One key per error code, e.g. code 4 gives REPORT_S_HEALTH_ERROR_4; once stored
				// as true in the default preferences, that error is not shown again while the
				// preference stays set.
				String reportedErrorKey = "REPORT_S_HEALTH_ERROR_"
						+ mConnError.getErrorCode();

				if (preferences.getBoolean(reportedErrorKey, false)) {
					return;
				}
				preferences.edit().putBoolean(reportedErrorKey, true).apply();

				alert.setMessage(message);
				alert.setPositiveButton(mInstance.getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (mConnError.hasResolution()) {
									// Lets the SDK resolve the error using this Activity.
									mConnError.resolve(mInstance);
								}
							}
						});

				if (error.hasResolution()) {
					alert.setNegativeButton(mInstance.getString(R.string.dialog_cancel), null);
				}
				alert.show();
			}
		}
	};

	private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> mPermissionListener = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {
		@Override
		public void onResult(HealthPermissionManager.PermissionResult result) {
			Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result
					.getResultMap();

			// Only an explicit FALSE for the write key marks the store unavailable; TRUE or a
			// missing entry counts as granted.
			if (resultMap.get(mPermissionKey) == Boolean.FALSE) {
				Log.i(TAG, "Permission is not acquired");
				storeAvailable = false;
			} else {
				Log.i(TAG, "Permission is acquired");
				storeAvailable = true;
			}
			notifyListener(storeAvailable);
		}
	};

	/**
	 * Insert results are only logged; writeSessionData has already returned by the time they
	 * arrive.
	 */
	private final HealthResultHolder.ResultListener<HealthResultHolder.BaseResult> mResultListener = new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
		@Override
		public void onResult(HealthResultHolder.BaseResult results) {
			Log.i(TAG, "results : " +results);
		}
	};
	
	private Context context;

	private HealthDataStore mStore;

	/**
	 * Null until the first connection or permission result, false once unsupported, failed or
	 * disconnected; isStoreAvailable reads null as false.
	 */
	private Boolean storeAvailable = null;

	private HealthPermissionManager.PermissionKey mPermissionKey;
	private HealthPermissionManager.PermissionKey profilePermissionKey;
	private boolean showPermissionsUI;

	private HealthDataStoreConnectionListener connectionListener;

	/**
	 * Below KitKat the constructor returns before creating keys or a store, leaving mStore null;
	 * disconnect guards against that with the same check.
	 */
	public HealthDataManager(Context context, boolean showPermissionsUI) {
		this.context = context;
		this.showPermissionsUI = showPermissionsUI;

		if (!isDeviceSupportSHealth()) {
			storeAvailable = false;
			Log.i(TAG, "S Health is not supported.");
			return;
		}

		mPermissionKey = new HealthPermissionManager.PermissionKey(
				"com.samsung.health.uv_exposure",
				HealthPermissionManager.PermissionType.WRITE);

		profilePermissionKey = new HealthPermissionManager.PermissionKey(
				"com.samsung.health.user_profile",
				HealthPermissionManager.PermissionType.READ);

		HealthDataService healthDataService = new HealthDataService();
		try {
			// A failed initialize is only logged; the store connection is still attempted.
			healthDataService.initialize(context);
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}

		mStore = new HealthDataStore(context, mConnectionListener);
		// Returns before connecting; results arrive later through mConnectionListener.
		mStore.connectService();
	}

	/**
	 * Checks existing permissions instead of forcing the request dialog.
	 */
	public HealthDataManager(Context context) {
		this(context, false);
	}

	public void disconnect() {
		storeAvailable = false;
		if (isDeviceSupportSHealth())
			mStore.disconnectService();
	}

	/**
	 * Support is decided only by API level: KitKat or newer.
	 */
	public static boolean isDeviceSupportSHealth() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean canIntegrateWithSHealth(Context context) {
		boolean canIntegrate = false;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					"com.sec.android.app.shealth", 0);
			String version = Integer.toString(pinfo.versionCode);
			// Takes the first digit of the version code, e.g. 4012345 gives 4 and passes; if the
			// app is not installed, the result stays false.
			int platformVersion = Integer.parseInt(version.substring(0, 1));
			if (platformVersion >= 4) {
				canIntegrate = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return canIntegrate;
	}

	public static boolean userAcceptedUsingSHealth(Context context) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);

		String sHealthPreferenceKey = context.getString(R.string.s_health_preference_key);
		boolean result = preferences.getBoolean(sHealthPreferenceKey,
				false);
		// Defaults to false when the user never set the preference.
		return result;
	}

	public HealthUserProfile getUserProfile() {
		try {
			// Any exception yields null, so callers must handle a null profile.
			HealthUserProfile profile = HealthUserProfile.getProfile(mStore);
			Log.d(TAG, "user profile: " + profile.toString());
			return profile;
		} catch (Exception e) {
			Log.e(TAG,
					"Error fetching user profile: " + e.getLocalizedMessage());
			return null;
		}
	}

	boolean isStoreAvailable() {
		// Null, meaning no result yet, counts as unavailable.
		return storeAvailable == null ? false : storeAvailable;
	}

	public boolean writeSessionData(SolarSession solarSession) {
		if (!isStoreAvailable()) {
			Log.e(TAG, "HealthDataStore is not available...");
			return false;
		}

		String msg = MessageFormat.format("Generated D: {0} IUs.",
				solarSession.getAmount().value);
		/**
		 * Using the HealthDataResolver object for requesting any data request
		 * such as insert, delete and read data.
		 */
		HealthDataResolver resolver = new HealthDataResolver(mStore, null);

		/** Building UV exposure data using HealthData */

		HealthData data = new HealthData();
		data.putLong("start_time",
				solarSession.getStart().getTime());
		// The session duration in milliseconds goes into the time_offset field.
		data.putLong("time_offset",
				solarSession.getDurationMillis());

        // The UV index is written only when the site has a current sample.
        if (solarSession.getSite().getCurrentUVIndexSample() != null) {
            data.putFloat("uv_index",
                    (float) solarSession.getSite().getCurrentUVIndexSample().getValue());
        }

		data.putDouble("latitude",
				solarSession.getSite().getLatitude());
		data.putDouble("longitude",
				solarSession.getSite().getLongitude());
		data.putDouble("altitude", solarSession
				.getSite().getAltitude());
		// Accuracy is fixed at 1.0 for every record.
		data.putFloat("accuracy", 1.0f);
		data.putString("comment", msg);

		/**
		 * Create a HealthDataResolver.InsertRequest with data type name.
		 */
		HealthDataResolver.InsertRequest request = new HealthDataResolver.InsertRequest.Builder()
				.setDataType("com.samsung.health.uv_exposure")
				.build();

		try {
			HealthDeviceManager deviceManager = new HealthDeviceManager(mStore);
			// The record is attributed to the local device's UUID; an exception here or in insert
			// returns false.
			data.setSourceDevice(deviceManager.getLocalDevice().getUuid());
			request.addHealthData(data);
			resolver.insert(request).setResultListener(mResultListener);
			// True means the request was submitted, not that the insert succeeded; the outcome
			// only reaches mResultListener.
			return true;

		} catch (Exception e) {
			Log.e(TAG,
					"Saving data to HealthData "
							+ e.getLocalizedMessage());
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * Set this before the connection completes, since notifyListener drops results while no
	 * listener is set.
	 */
	public void setConnectionListener(HealthDataStoreConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	private HealthDataStoreConnectionListener getConnectionListener() {
		return connectionListener;
	}

	/**
	 * Maps the boolean outcome onto the listener's two callbacks.
	 */
	private void notifyListener(boolean connected) {
		if (getConnectionListener() != null) {
			if (connected) {
				getConnectionListener().onConnectionEstablished();
			} else  {
				getConnectionListener().onConnectionFailed();
			}
		}
	}
}
