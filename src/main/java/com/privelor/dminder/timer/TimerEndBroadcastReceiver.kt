package com.privelor.dminder.timer

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.privelor.dminder.R

class TimerEndBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent)
    {
        // Posted on the "SolarTimer" channel. On Android 8+ that channel must already exist or the
        // notification is not shown, and the channel's sound takes the place of setSound.
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, "SolarTimer")
            .setSmallIcon(R.drawable.sun_small)
            .setContentTitle(context.getString(R.string.title_timer_end_dialog))
            .setContentText(context.getString(R.string.message_timer_end_dialog))
            .setAutoCancel(true)
            .setSound(Uri.parse("android.resource://" +
                    "${context.getPackageName()}/${R.raw.solar_alarm}"))

        val fullScreenIntent = Intent(context, SolarSessionTimerActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses a running timer activity instead of stacking a new
        // copy.
        fullScreenIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent that each alarm updates.
        val fullScreenPendingIntent: PendingIntent = PendingIntent.getActivity(context, 0,
            fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(fullScreenPendingIntent)

        builder.setOngoing(false)
        builder.setFullScreenIntent(fullScreenPendingIntent, true)
        val notificationManager = context.getSystemService(
            Context.NOTIFICATION_SERVICE ) as NotificationManager
        // Fixed id 200, so a later timer end replaces the earlier notification.
        notificationManager.notify(200, builder.build())
    }
}
