/*
 * Forwards every received broadcast to PaymentService by starting it with a new intent that
 * carries no extras.
 */
package com.privelor.dminder.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseStatusCheckReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, PaymentService.class));
	}
}
