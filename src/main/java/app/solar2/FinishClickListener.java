/*
 * Dialog button handler that just closes the sunscreen response activity; unlike
 * CreateReminderClickListener, it schedules nothing.
 */
package app.solar2;

import android.content.DialogInterface;

import com.privelor.dminder.solar.SunscreenNotificationResponseActivity;

public class FinishClickListener implements DialogInterface.OnClickListener {

    public final SunscreenNotificationResponseActivity activity;

    public FinishClickListener(SunscreenNotificationResponseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
