/*
 * Positive-button handler for the turnover confirmation dialog that records a turnover on the held
 * fragment, at most once.
 */
package app.timer.ui;

import android.content.DialogInterface;

/**
 * Handles the confirmation of the turnover operation.
 */
public class TurnoverConfirmListener implements DialogInterface.OnClickListener {

	public final TimerFragment fragment;

	public TurnoverConfirmListener(TimerFragment fragment) {
		this.fragment = fragment;
	}

	@Override public void onClick(DialogInterface dialog, int which) {

		// Checked again because a turnover may have been confirmed since the dialog opened;
		// confirmTurnover would otherwise restart the warning window.
		if (!fragment.hasTurnover()) {
			TimerFragment.confirmTurnover(fragment);
		}
	}
}
