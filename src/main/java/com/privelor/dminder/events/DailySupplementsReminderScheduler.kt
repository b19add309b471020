/*
 * Reschedules the daily supplement reminder. Every broadcast first cancels the pending alarm for
 * DailySupplementsReminderReceiver, and only a broadcast with an "hour" extra sets a new one, so a
 * broadcast without it just turns the reminder off. The new alarm repeats every 24 hours
 * (86,400,000 ms), starting at the next occurrence of hour:minute.
 */
package com.privelor.dminder.events

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import java.util.Calendar
import java.util.Date

class DailySupplementsReminderScheduler : BroadcastReceiver() {
	override fun onReceive(ctx: Context?, intent: Intent?) {
		if (intent == null) return
		Log.i("DSupplementsReminder", "received a broadcast...")

		val alarmIntent = Intent(ctx, DailySupplementsReminderReceiver::class.java)
		Log.i("DSupplementsReminder", "Cancel supplements reminder ...")
		val flags = PendingIntent.FLAG_IMMUTABLE

		val alarmManager = ctx?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
		// The cancel only finds the alarm because this intent and request code 0 match those
		// passed to setRepeating below.
		alarmManager.cancel(PendingIntent.getBroadcast(ctx, 0, alarmIntent, flags))

		if (!intent.hasExtra("hour")) return

		val hour = intent.extras?.getInt("hour") ?: 12
		val minute = intent.extras?.getInt("minute") ?: 0
		val time: Calendar = Calendar.getInstance()
		time.set(Calendar.HOUR_OF_DAY, hour)
		time.set(Calendar.MINUTE, minute)
		time.set(Calendar.SECOND, 0)
		// if the alarm fired for earlier time then set it for next day
		if (time.time.before(Date()))
			// Example: at 14:00 with hour 9, the first alarm is tomorrow at 09:00. Calendar's
			// lenient mode carries a day past the year's end into the next year.
			time.set(Calendar.DAY_OF_YEAR, time.get(Calendar.DAY_OF_YEAR) + 1)

		Log.i("DSupplementsReminder", "Create repeated alarm for supplement reminding...")
		alarmManager.setRepeating(AlarmManager.RTC, time.timeInMillis, 1000L * 60 * 60 * 24,
			PendingIntent.getBroadcast(ctx, 0, alarmIntent, flags))
	}
}
