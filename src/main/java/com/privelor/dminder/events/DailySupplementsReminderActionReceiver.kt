/*
 * Receives a reminder action broadcast, dismisses notification 2000, and records a taken or
 * skipped supplement dose for the owner user.
 */
package com.privelor.dminder.events

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.doses.DailySupplementDoseManager

/**
 * Handles the Skip and Take buttons of the daily supplements reminder (notification 2000, posted
 * by DailySupplementsReminderReceiver): the "action" extra names a SupplementsReminderActions.
 */
class DailySupplementsReminderActionReceiver : BroadcastReceiver() {

	override fun onReceive(ctx: Context?, intent: Intent?) {
		// A null context, a null intent or a missing "action" extra ends the call without doing
		// anything.
		if (ctx == null || intent == null) return
		val action = intent.getStringExtra("action") ?: return
		Log.i("DSupplementsReminder", "reminder action $action")
		(ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(2000)
		val user = DatabaseManager.getInstance().getUserDAO().getOwner() ?: return
		// The extra is compared with the enum constant names. Any other string records nothing.
		when (action) {
			SupplementsReminderActions.TakeSupplements.name -> DailySupplementDoseManager(user).addUserDoseToday()
			SupplementsReminderActions.SkipSupplements.name -> DailySupplementDoseManager(user).skipUserDoseToday()
		}
	}
}
