package app.billing;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.premium.AppSettings;

import com.privelor.dminder.billing.PaymentService;

import java.util.Date;

import org.slf4j.Logger;

/**
 * Starts the payment service unless the application is already in Premium mode
 * or its mode has already been checked successfully.
 */
public class PremiumStatusCheck implements Runnable {
	public final Context context;

	public PremiumStatusCheck(Context context) {
		this.context = context;
	}


	@Override
	public void run() {
		final Context ctx = context;
		Logger logger = PaymentService.logger;
		final boolean needToCheckPremiumStatus;
		// The service starts only if the app is not premium and no earlier successful check is
		// recorded.
		if (AppSettings.getApplicationMode(ctx).active) {
			//if mode is already set to "Premium" then no need to check for "Premium" status
			needToCheckPremiumStatus = false;
			PaymentService.logger.info("Application is already in Premium mode, no need to check purchase status");
		} else {
			// The default of -1 means never checked. Any value of 0 or below is treated the same
			// way.
			long lastSuccessfulCheckMillis = PreferenceManager.getDefaultSharedPreferences(ctx).getLong("APP_MODE_LAST_SUCCESS_CHECK_v2", -1L);
			Date lastSuccessfulCheck = lastSuccessfulCheckMillis > 0L ? new Date(lastSuccessfulCheckMillis) : null;
			if (lastSuccessfulCheck != null) {
				needToCheckPremiumStatus = false;
				PaymentService.logger.info("Application mode was already checked, no need to re-check it one more time");
			} else {
				needToCheckPremiumStatus = true;
			}
		}
		if (needToCheckPremiumStatus) {
			final Intent startServiceIntent = new Intent(ctx, PaymentService.class);
			ctx.startService(startServiceIntent);
		}


	}
}
