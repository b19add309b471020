/*
 * Turns the gap between two Dates into a count in one coarse TimeUnit.
 */
package com.privelor.util;

import java.util.Date;

public class TimeSpanComputer {

	public TimeSpan difference(Date pastDate,Date currentDate) {
		int timeDiff = (int) ((currentDate.getTime() - pastDate.getTime()) / 1000);
		TimeUnit timeUnit = null;
		if (timeDiff < 60) {
			timeUnit = TimeUnit.Seconds;
		} else {
			// Each step truncates: 7200 seconds is 120 minutes, which is not under 90, so it
			// becomes 2 hours.
			timeDiff = timeDiff / 60;
			if (timeDiff < 90) {
				timeUnit = TimeUnit.Minutes;
			} else {
				timeDiff = timeDiff / 60;
				if (timeDiff < 25) {
					timeUnit = TimeUnit.Hours;
				} else {
					timeDiff = timeDiff / 24;
					timeUnit = TimeUnit.Days;
				}
			}
		}
		return new TimeSpan(timeUnit, timeDiff);
	}

	public TimeSpan fromNowTo(Date startDate) {
		// Now is passed as the past date, so a future startDate gives a positive span and a past
		// one gives negative Seconds.
		return difference(new Date(), startDate);
	}

}
