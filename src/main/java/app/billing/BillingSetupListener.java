package app.billing;

import android.util.Log;

import ads.Intrinsics;

import billingapi.BillingOutcome;
import billingapi.BillingStateListener;

import com.privelor.dminder.R;
import com.privelor.dminder.billing.UpgradeActivity;

import coroutinesupport.CoroutineLauncher;

import java.util.Objects;

import lifecyclesupport.LifecycleScopes;

import logging.Logger;

public final class BillingSetupListener implements BillingStateListener {
	public final UpgradeActivity activity;

	public BillingSetupListener(UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBillingSetupFinished(BillingOutcome billingResult) {
		Intrinsics.e(billingResult, "billingResult");
		int responseCode = billingResult.responseCode;
		// Only response code 0 starts the purchase coroutine. Every other code ends loading and
		// shows an alert.
		if (responseCode == 0) {

			final UpgradeActivity activity = this.activity;
			Logger logger = UpgradeActivity.logger;
			Objects.requireNonNull(activity);
			CoroutineLauncher.launch(LifecycleScopes.scopeOf(activity), null, null, new InitiatePurchaseCoroutine(activity, null), 3, null);

		} else {
			// The debug message goes to the log only; the user sees a generic text.
			Log.i("UpgradeActivity", Intrinsics.stringPlus("onBillingSetupFinished: Billing result: ", billingResult.debugMessage));
			this.activity.showLoading(false);
			final UpgradeActivity activity = this.activity;
			activity.showAlert(activity.getString(R.string.billingClient_issue_try_later));
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
		Log.i("BillingClient", "onBillingServiceDisconnected: Failed to establish connection to billing client");
		this.activity.showLoading(false);
		final UpgradeActivity activity = this.activity;
		activity.showAlert(activity.getString(R.string.network_issue_try_again));
	}
}
