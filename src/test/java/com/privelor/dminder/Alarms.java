package com.privelor.dminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.shadows.ShadowAlarmManager;

/** Finds an alarm by the receiver it goes to: the start sets its own alarm beside those a test looks for. */
public final class Alarms {
    private Alarms() {}

    /** The scheduled alarm whose intent names the given receiver, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarmFor(Context context, Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms())
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                return alarm;
        return null;
    }
}
