/*
 * Reminder service that adds nothing to BaseReminderService; all of its behaviour is inherited.
 */
package com.privelor.dminder.events;

import reminders.BaseReminderService;

public final class DailySupplementsReminderService extends BaseReminderService {
}
