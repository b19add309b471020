/*
 * Holds the suspended state of UpgradeActivity.handlePurchases so the call can be resumed.
 * invokeSuspend stores the value it was resumed with and re-enters handlePurchases with this same
 * object.
 */
package app.billing;

import com.privelor.dminder.billing.UpgradeActivity;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Continuation state of UpgradeActivity.handlePurchases
@DebugMetadata(c = "com.privelor.dminder.billing.UpgradeActivity", f = "UpgradeActivity.kt", l = 149, m = "handlePurchases")
public final class HandlePurchasesContinuation extends ContinuationImpl {
	public Object result;
	public int labelState;
	public Object purchaseListArg;
	public Object purchasesArg;
	public final UpgradeActivity activity;

	public HandlePurchasesContinuation(final UpgradeActivity activity, Continuation<? super HandlePurchasesContinuation> completion) {
		super((Continuation) completion);
		this.activity = activity;
	}

	@Override
	public final Object invokeSuspend(Object result) {
		this.result = result;
		// Setting the sign bit of labelState marks the re-entry as a resumption, following the
		// Kotlin coroutine state-machine convention.
		this.labelState |= Integer.MIN_VALUE;
		return UpgradeActivity.handlePurchases(activity, null, this);
	}
}
