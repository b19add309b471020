/*
 * Reacts to the outcome of connecting to the Play Billing service on behalf of an UpgradeActivity.
 * A successful setup starts the purchase flow as a coroutine bound to the activity's lifecycle. A
 * failed setup or a lost connection hides the loading indicator and shows an alert with a
 * localized message.
 */
package app.billing;

import android.util.Log;

import androidx.lifecycle.LifecycleOwnerKt;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import com.privelor.dminder.R;
import com.privelor.dminder.billing.UpgradeActivity;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import org.slf4j.Logger;

public final class BillingSetupListener implements BillingClientStateListener {
	public final UpgradeActivity activity;

	public BillingSetupListener(UpgradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		Intrinsics.checkNotNullParameter(billingResult, "billingResult");
		int responseCode = billingResult.getResponseCode();
		// Response code 0 is BillingResponseCode.OK, and any other code is handled as a setup
		// failure in the else branch.
		if (responseCode == 0) {

			final UpgradeActivity activity = this.activity;
			Logger logger = UpgradeActivity.Companion.getLOG();
			Objects.requireNonNull(activity);
			// Launching in the activity's lifecycleScope cancels the purchase coroutine if the
			// activity is destroyed. CoroutineStart.DEFAULT schedules it right away on that scope.
			BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
					new Function2<CoroutineScope, Continuation<? super Unit>, Object>() {
						@Override
						public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
							return InitiatePurchaseCoroutineKt.initiatePurchaseCoroutine(activity, continuation);
						}
					});

		} else {
			Log.i("UpgradeActivity", Intrinsics.stringPlus("onBillingSetupFinished: Billing result: ", billingResult.getDebugMessage()));
			// Loading is turned off on both failure paths, so the screen does not stay busy behind
			// the alert.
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
