/*
 * Registers one Android notification channel for each NotificationChannelType, giving it a
 * localized name, a description and an importance level.
 */
package app.gesture

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.privelor.dminder.events.NotificationChannelType

object NotificationChannelHelper {

    @JvmStatic
    fun createNotificationChannels(context: Context) {
        for (channel in NotificationChannelType.values()) {
            // Notification channels exist only from API 26 (Android O), so on older devices the
            // loop does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name = context.getString(channel.label)
                val description = context.getString(channel.description)
                // Importance is chosen by ordinal position: 0 gives default, 1 low and 2 high, and
                // any other ordinal throws.
                val defaultImportance = when (channel.importance.ordinal) {
                    0 -> NotificationManager.IMPORTANCE_DEFAULT
                    1 -> NotificationManager.IMPORTANCE_LOW
                    2 -> NotificationManager.IMPORTANCE_HIGH
                    else -> throw NoWhenBranchMatchedException()
                }
                val importance = defaultImportance
                // Register the channel with the system
                val notificationManager =
                    context.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager
                // Channels are keyed by channel.id, so calling this again for an existing id
                // reaches the same channel rather than adding a second one.
                notificationManager.createNotificationChannel(NotificationChannel(channel.id, name, importance).apply {
                    this.description = description
                })
            }
        }
    }

}
