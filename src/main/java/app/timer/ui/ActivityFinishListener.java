/*
 * Dialog button listener that, for any button, cancels the session timer activity's burn alarm and
 * then finishes that activity; the dialog and button index are ignored.
 */
package app.timer.ui;

import android.content.DialogInterface;

import com.privelor.dminder.timer.SolarSessionTimerActivity;

/**
 * Finishes the calling activity (timer).
 */
public class ActivityFinishListener implements DialogInterface.OnClickListener {

	public final SolarSessionTimerActivity activity;

	public ActivityFinishListener(SolarSessionTimerActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(DialogInterface dialog, int which) {

		activity.cancelBurnAlarm();
		activity.finish();
	}
}
