/*
 * Posts the daily supplement reminder when the alarm set by DailySupplementsReminderScheduler
 * fires. It first reads the owner and today's supplement dose from DatabaseManager, and it stays
 * silent if either is missing or the dose amount is zero. The notification has Skip and Take
 * actions, which both broadcast back to DailySupplementsReminderActionReceiver with an "action"
 * extra. A third action opens AddSupplementDoseActivity, which then cancels this notification by
 * its id 2000.
 */
package com.privelor.dminder.events

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log

import androidx.core.app.NotificationCompat

import com.privelor.dminder.R
import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.home.AddSupplementDoseActivity

class DailySupplementsReminderReceiver : BroadcastReceiver() {

	override fun onReceive(ctx: Context?, intent: Intent?) {
		val user = DatabaseManager.getInstance().getUserDAO().getOwner() ?: return
		val todayDose = DatabaseManager.getInstance()
			.getDailySupplementDoseDAO()
			.getCurrentSupplementDose(user.getOtherDSources())?: return
		if (todayDose.getAmount().value == 0) return

		val notificationManager = ctx?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val cBuilder = NotificationCompat.Builder(ctx!!, "Reminders").apply {
			setSmallIcon(R.drawable.pill)
			setLargeIcon(BitmapFactory.decodeResource(ctx.resources, R.drawable.dminder_icon_128))
			setContentTitle(ctx.getString(R.string.SupplementsReminderNotificationTitle))
			setContentText(ctx.getString(R.string.SupplementsReminderNotificationMessage))
			val aSkip = Intent(ctx, DailySupplementsReminderActionReceiver::class.java)
				.apply {
				putExtra("action", "SkipSupplements")
			}
			// FLAG_CANCEL_CURRENT replaces any PendingIntent left from an earlier reminder, so
			// each post carries fresh intents.
			val flags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
			val bSkip = NotificationCompat.Action.Builder(R.drawable.cancel, ctx.getString(R.string.skip), PendingIntent.getBroadcast(ctx, 0, aSkip, flags)).build()
			addAction(bSkip)
			val aTake = Intent(ctx, DailySupplementsReminderActionReceiver::class.java)
				.apply {
				putExtra("action", "TakeSupplements")
			}
			// Request code 1 differs from Skip's 0 because the two intents differ only in their
			// extras, which PendingIntent matching ignores. Sharing one code would make both
			// buttons send the same action.
			val bTake = NotificationCompat.Action.Builder(R.drawable.ok, ctx.getString(R.string.yes), PendingIntent.getBroadcast(ctx, 1, aTake, flags)).build()
			addAction(bTake)
			val aCustom = Intent(ctx, AddSupplementDoseActivity::class.java)
				.apply {
				putExtra("action", "CustomSupplements")
			}
			val bCustom = NotificationCompat.Action.Builder(R.drawable.ok, ctx.getString(R.string.custom_dose), PendingIntent.getActivity(ctx, 1, aCustom, flags)).build()
			addAction(bCustom)
		}
		Log.i("DSupplementsReminder", "notify about daily supplements...")
        // This id must match the 2000 that AddSupplementDoseActivity cancels when it is opened
        // from the custom dose action.
        val someNotificationId = 2000
        notificationManager.notify(someNotificationId, cBuilder.build())
	}
}
