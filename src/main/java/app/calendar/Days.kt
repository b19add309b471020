package app.calendar

import com.privelor.util.DateUtils
import java.util.Date

/**
 * Days from this date to the other one, by day of the year (DateUtils.daysBetweenNotAbsolute):
 * negative when the other date comes first.
 */
fun Date.diffInDays(other: Date): Int = DateUtils.daysBetweenNotAbsolute(this, other)
