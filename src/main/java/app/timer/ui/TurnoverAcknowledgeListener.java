package app.timer.ui;

import android.content.DialogInterface;

/**
 * Acknowledges the notice that a turnover was already registered.
 */
public class TurnoverAcknowledgeListener implements DialogInterface.OnClickListener {

	/**
	 * The fragment is not kept; the notice only needs dismissing.
	 */
	public TurnoverAcknowledgeListener(TimerFragment fragment) {
	}

	@Override public void onClick(DialogInterface dialog, int which) {

		// nothing to do


	}
}
