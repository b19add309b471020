package app.timer.ui;

import android.content.DialogInterface;

/**
 * Handles cancellation of the turnover confirmation dialog.
 */
public class TurnoverCancelListener implements DialogInterface.OnClickListener {

	/**
	 * The fragment is not kept; cancelling leaves turnover state unchanged.
	 */
	public TurnoverCancelListener(TimerFragment fragment) {
	}

	@Override public void onClick(DialogInterface dialog, int which) {

		// nothing to do

	}
}
