/*
 * Maps each importance level onto the NotificationManager constant passed when a notification
 * channel is created.
 */
package com.privelor.dminder.events

import android.app.NotificationManager

enum class NotificationImportance {
    Default,
    Low,
    High;

    fun getImportance() = when(this) {
        Default ->  NotificationManager.IMPORTANCE_DEFAULT
        Low ->  NotificationManager.IMPORTANCE_LOW
        High ->  NotificationManager.IMPORTANCE_HIGH
    }
}
