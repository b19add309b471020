package com.privelor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtils {

	/**
	 * Shared clock override for all callers. While it is non-null, getTime() returns it instead of
	 * now; setting null restores the real clock.
	 */
	private static Date time;
	private static final Logger log = LoggerFactory.getLogger(DateUtils.class);

	public static Date getTime() {
		return (time != null) ? time : new Date();
	}

	public static void setTime(Date newTime) {
		time = newTime;
	}

	/**
	 * On a parse failure the error is logged and the previous override is kept.
	 */
	public static void setTime(String dateString) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd",
				Locale.ENGLISH);
		try {
			time = fmt.parse(dateString);
		} catch (Throwable e) {
			log.error("error parsing date", e);
		}
	}

	/**
	 * Given a time, provides doubles for hour(0-24)/min(0-60)
	 */
	public static double getHourForTime(Date date) {
		Calendar c = Calendar.getInstance(Locale.ENGLISH);
		c.setTime(date);
		// Seconds are ignored. Example: 14:30:59 gives 14 + 30/60 = 14.5.
		double timeValue = c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0;
		return timeValue;
	}

	/**
	 * Return a new Date object with hours, mins, seconds and milliseconds set to 0
	 */
	public static Date getBeginningOfDate(Date date) {
		DateBuilder builder = new DateBuilder();
		// Midnight is taken in the default time zone.
		builder.start(date).hour(0).minutes(0).seconds(0).milliseconds(0);

		return builder.build();
	}

	/**
	 * Return a new Date object at the last millisecond of the day (23:59:59.999)
	 */
	public static Date getEndOfDate(Date date) {
		DateBuilder builder = new DateBuilder();
		builder.start(date).hour(23).minutes(59).seconds(59).milliseconds(999);

		return builder.build();
	}

	/**
	 * Returns the next day based on the Date provided
	 */
	public static Date getNextDay(Date date) {
		Calendar c = Calendar.getInstance(Locale.ENGLISH);
		c.setTime(date);
		// Moves one calendar day, so across a daylight-saving change the gap can be 23 or 25
		// hours.
		c.add(Calendar.DATE, 1);
		return c.getTime();
	}

	/**
	 * Returns the previous day based on the Date provided
	 */
	public static Date getPreviousDay(Date date) {
		Calendar c = Calendar.getInstance(Locale.ENGLISH);
		c.setTime(date);
		c.add(Calendar.DATE, -1);
		return c.getTime();
	}

	/**
	 * Checks if the given date is in the current year
	 */
	public static boolean isSameYear(Date date) {
		return isSameYear(date, new Date());
	}

	/**
	 * Checks if the given dates are in the same year
	 */
	public static boolean isSameYear(Date date1, Date date2) {
		boolean isSameYear = false;
		// If either date is null the result is false.
		if (date1 != null && date2 != null) {
			Calendar calendarForDate1 = Calendar.getInstance(Locale.ENGLISH);
			calendarForDate1.setTime(date1);
			int date1Year = calendarForDate1.get(Calendar.YEAR);
			calendarForDate1.setTime(date2);
			isSameYear = date1Year == calendarForDate1
					.get(Calendar.YEAR);
		}

		return isSameYear;
	}

	/**
	 * Checks if the given dates are on the same day
	 */
	public static boolean isSameDay(Date date1, Date date2) {
		boolean isSameDay = false;
		if (date1 != null && date2 != null) {
			// Both days are cut to midnight in the default zone before comparing.
			isSameDay = getBeginningOfDate(date1).equals(
					getBeginningOfDate(date2));
		}
		return isSameDay;
	}

	/**
	 * Returns the <u>absolute</u> number of days between two dates. If either
	 * of the input params is null, -1 is returned.
	 */
	public static int daysBetween(Date startDate, Date endDate) {
		int days = -1;
		if (startDate != null && endDate != null) {
			long difference = Math.abs(startDate.getTime() - endDate.getTime());
			// Rounds to the nearest whole day. Example: 36 h gives 1.5, which rounds to 2; a 23 h
			// gap across a daylight-saving change gives 1.
			days = Math.round(difference / (1000 * 60 * 60 * 24f));
		}
		return days;
	}
	
	/**
	 * Returns the number of days from January 1st of the year in which the date
	 * is to January 1st of the next year
	 */
	public static int daysOfTheYear(Date date){
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTime(date);
		// The time of day is kept on both bounds, so it cancels out in the difference.
		cal.set(Calendar.DAY_OF_YEAR	, 1);	//set the day to the first day of the year
		Date yearStart = cal.getTime();
		//move the end bound date to the first day of next year
		cal.add(Calendar.YEAR, 1);
		Date yearEnd = cal.getTime();
		// 365 or 366, rounded by daysBetween.
		int daysThisYear = daysBetween(yearStart, yearEnd);
		return daysThisYear;
	}

	/**
	 * Returns the number of days between the two dates, as opposed to the
	 * {@link DateUtils#daysBetween(Date, Date)} which returns the absolute
	 * value
	 * 
	 * @param origin
	 *            - Either date can be earlier than the other
	 * @param after
	 *            - Either date can be later than the other
	 * @return - -1 if either date is null
	 */
	public static int daysBetweenNotAbsolute(Date origin, Date after) {
		int days = -1;
		if (origin != null && after != null) {
			Calendar cal1 = Calendar.getInstance(Locale.ENGLISH);
			cal1.setTime(origin);
			// Only the day of year is compared and years are ignored. Example: Dec 31 (day 365) to
			// Jan 1 gives 1 - 365 = -364.
			int startDay = cal1.get(Calendar.DAY_OF_YEAR);
			cal1.setTime(after);
			int lastDay = cal1.get(Calendar.DAY_OF_YEAR);
			days = lastDay - startDay;
		}
		return days;
	}

	/**
	 * Given a difference in time, generate a string for that time (HH:mm:ss)
	 * with one of the formats HH:mm:ss / mm:ss
	 */
	public static String stringForTime(long timeDifference) {
		// A negative input returns this fixed text, which has spaces unlike the normal output.
		if (timeDifference < 0)
			return "00 : 00";

		// Long division drops the milliseconds before widening, e.g. 1999 ms becomes 1 s.
		float elapsedSeconds = timeDifference / 1000;
		int elapsedHrs = 0;
		int elapsedMins = 0;
		int elapsedSecs = 0;

		// Example: 3725000 ms is 3725 s, which is 1 h, 2 min, 5 s and prints "01:02:05".
		elapsedHrs = (int) (elapsedSeconds / 3600f);
		float elapsedHrsInSeconds = elapsedHrs * 60 * 60;
		elapsedMins = (int) ((elapsedSeconds - elapsedHrsInSeconds) / 60f);
		elapsedSecs = (int) (elapsedSeconds - elapsedMins * 60 - elapsedHrsInSeconds);

		Locale localeBefore = Locale.getDefault();
		// String.format uses the process-wide default locale. It is set to English for the call
		// and restored afterwards.
		Locale.setDefault(Locale.ENGLISH);
		String timeStr = (elapsedHrs == 0) ? String.format("%02d:%02d",
				elapsedMins, elapsedSecs) : String.format("%02d:%02d:%02d",
				elapsedHrs, elapsedMins, elapsedSecs);
		Locale.setDefault(localeBefore);
		return timeStr;
	}

	/**
	 * Given a date, provide a string for that date formatted using the pattern
	 * provided; null if the date cannot be formatted
	 */
	public static String stringForDate(String pattern, Date date) {
		// An invalid pattern throws here, outside the try. Only failures in format() become null.
		SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.ENGLISH);
		try {
			return fmt.format(date);
		} catch (Throwable e) {
			log.error("error formatting date", e);
			return null;
		}
	}

	/**
	 * Create a new date from a String based on the format provided.
	 */
	public static Date dateForString(String pattern, String dateText) {
		SimpleDateFormat fmt = new SimpleDateFormat(pattern, Locale.ENGLISH);
		try {
			return fmt.parse(dateText);
		} catch (Throwable e) {
			log.error("error formatting date", e);
			return null;
		}
	}

	/**
	 * Checks if a timestamp has passed or not.
	 */
	public static boolean isTimePassed(long timestamp, long millisToElapse) {
		// The limit is compared with elapsed milliseconds. A timestamp in the future also counts
		// as passed.
		long timeElapsed = System.currentTimeMillis() - timestamp;
		return timeElapsed < 0 || timeElapsed > millisToElapse;
	}

	public static Calendar getCalendarFor(long timestamp) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		// The calendar uses the default time zone.
		cal.setTimeInMillis(timestamp);
		return cal;
	}

}
