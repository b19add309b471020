/*
 * Defines the notification channels as constants. Each one carries a name string, title and
 * description string resource ids, and an importance number. The SolarNotifications name is the
 * same string that the solar-noon and window receivers pass as the channel id to their
 * notification builders.
 */
package com.privelor.dminder.events;

import com.privelor.dminder.R;

public enum NotificationChannelType {
    Reminders("Reminders", R.string.reminder_channel, R.string.reminder_channel_description, 1),
    SolarNotifications("SolarNotifications", R.string.solar_channel, R.string.solar_channel_description, 1),
    SolarTimer("SolarTimer", R.string.timer_channel, R.string.timer_channel_description, 3),
    ServiceNotifications("Conditions Service", R.string.service_channel, R.string.service_channel_description, 2);

    public final String channelName;
    public final int titleResId;
    public final int descriptionResId;
    public final int importance;

    NotificationChannelType(String channelName, int titleResId, int descriptionResId, int importance) {
        this.channelName = channelName;
        this.titleResId = titleResId;
        this.descriptionResId = descriptionResId;
        this.importance = importance;
    }
}
