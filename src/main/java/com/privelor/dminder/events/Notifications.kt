package com.privelor.dminder.events

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

object Notifications {

    /**
     * Creates every channel in the enum. The platform accepts a repeated channel id, so this can
     * run on each start.
     */
    fun createChannels(context: Context) = DMinderNotificationChannel.values()
        .forEach { createNotificationChannel(context, it) }

    private fun createNotificationChannel(context: Context, channel: DMinderNotificationChannel) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Label and description are resolved when the channel is created, so they use the
            // locale in effect at that moment.
            val name = context.getString(channel.label)
            val description = context.getString(channel.description)
            val importance = channel.importance.getImportance()
            val mChannel = NotificationChannel(channel.id, name, importance)
            mChannel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
        }
    }

}
