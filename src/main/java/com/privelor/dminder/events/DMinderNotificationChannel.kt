package com.privelor.dminder.events

import androidx.annotation.StringRes
import com.privelor.dminder.R

/**
 * Each entry becomes a system notification channel through Notifications.createChannels. Keep ids
 * unique: a changed id registers a separate channel and leaves the old one in place.
 */
enum class DMinderNotificationChannel(
    //unique ID of the channel.
    val id: String,
    //Used to create the notification in the notification manager
    @StringRes val label: Int,
    //Used to create the notification in the notification manager
    @StringRes val description: Int,
    val importance: NotificationImportance
) {
    Reminders("Reminders", R.string.reminder_channel, R.string.reminder_channel_description, NotificationImportance.Default),
    SolarNotifications("SolarNotifications", R.string.solar_channel, R.string.solar_channel_description, NotificationImportance.Default),
    /**
     * SolarTimer is the only channel with High importance.
     */
    SolarTimer("SolarTimer", R.string.timer_channel, R.string.timer_channel_description, NotificationImportance.High),
    ServiceNotifications("Conditions Service", R.string.service_channel, R.string.service_channel_description, NotificationImportance.Low)
}
