/*
 * Enumerates three supplement reminder actions: take, skip and custom.
 */
package com.privelor.dminder.events

enum class SupplementsReminderActions {
    TakeSupplements,
    SkipSupplements,
    CustomSupplements
}
