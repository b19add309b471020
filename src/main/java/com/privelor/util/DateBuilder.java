/*
 * Builds a Date by changing one English-locale Calendar through chained calls, each returning the
 * same builder, until build reads its instant. The state stays between build calls, so one builder
 * can produce several dates in turn. Field setters follow Calendar's lenient handling, so day(32)
 * in January becomes February 1.
 */
package com.privelor.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A convenient class to build a Date
 */

public class DateBuilder {
	private Calendar calendar;

	public DateBuilder() {
		this.calendar = Calendar.getInstance(Locale.ENGLISH);
		// Calendar.getInstance starts at the current moment, and startBlank does not touch
		// DAY_OF_MONTH, so a new builder keeps today's day of month.
		startBlank();
	}

	/**
	 * Setup the date to start from	the provided date
	 */
	public DateBuilder start(Date date) {
		calendar.setTime(date);
		return this;
	}
	
	/**
	 * Setup the date to start from the current date and time
	 */
	public DateBuilder startFromNow() {
		start(new Date());
		return this;
	}

	/**
	 * Setup the date to start from year 0
	 */
	public DateBuilder startBlank(){
		calendar.set(Calendar.YEAR, 0);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return this;
	}
	
	public DateBuilder day(int dayOfMonth) {
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		return this;
	}

	public DateBuilder month(int month) {
		// Calendar months are zero-based: month(0) is January and month(11) is December.
		calendar.set(Calendar.MONTH, month);
		return this;
	}

	public DateBuilder year(int year) {
		calendar.set(Calendar.YEAR, year);
		return this;
	}

	public DateBuilder hour(int hour) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		return this;
	}

	public DateBuilder minutes(int minutes) {
		calendar.set(Calendar.MINUTE, minutes);
		return this;
	}

	public DateBuilder seconds(int seconds) {
		calendar.set(Calendar.SECOND, seconds);
		return this;
	}
	
	public DateBuilder withDate(Date date){
		calendar.setTime(date);
		return this;
	}
	
	public DateBuilder milliseconds(int millis){
		calendar.set(Calendar.MILLISECOND, millis);
		return this;
	}
	
	public DateBuilder timezone(TimeZone timezone){
		// Only changes how later field reads and writes are interpreted; the stored instant stays
		// the same.
		calendar.setTimeZone(timezone);
		return this;
	}
	
	public DateBuilder addDays(int days){
		// add carries into larger fields: addDays(1) on December 31 gives January 1 of the next
		// year.
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return this;
	}
	
	public DateBuilder addMonth(int months){
		calendar.add(Calendar.MONTH, months);
		return this;
	}
	
	public DateBuilder addHours(int hours){
		calendar.add(Calendar.HOUR_OF_DAY, hours);
		return this;
	}
	
	public DateBuilder addMinutes(int minutes){
		calendar.add(Calendar.MINUTE, minutes);
		return this;
	}
	public DateBuilder addSeconds(int seconds){
		calendar.add(Calendar.SECOND, seconds);
		return this;
	}
	
	public DateBuilder addYears(int years){
		calendar.add(Calendar.YEAR, years);
		return this;
	}
	
	/**
	 * Unlike startBlank, this keeps the year, month and day and clears only the time of day.
	 */
	public DateBuilder midnight(){
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return this;
	}
	
	public DateBuilder yesterday() {
		calendar.add(Calendar.DAY_OF_YEAR, -1);
		return this;
	}

	public DateBuilder tomorrow() {
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		return this;
	}

	/**
	 * Build the date
	 */
	public Date build() {
		// Applies all pending field changes; each call returns a new Date, so later builder calls
		// do not alter dates already returned.
		return calendar.getTime();
	}
}
