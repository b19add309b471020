package com.privelor.util;

/**
 * An amount of time in one unit, as TimeSpanComputer gives it (e.g. 3 Hours).
 */
public class TimeSpan {

	public final TimeUnit timeUnit;
	public final int amount;

	public TimeSpan(TimeUnit timeUnit, int amount) {
		this.timeUnit = timeUnit;
		this.amount = amount;
	}
}
