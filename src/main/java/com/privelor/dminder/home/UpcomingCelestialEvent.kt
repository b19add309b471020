/*
 * Builds styled text for solar events. title picks future, today or past wording by comparing the
 * event date with the current clock date, then bolds the event name and the day count or today
 * label. description gives explanatory text for equinoxes and solstices with a key word bolded,
 * and empty text for any other event. highlight styles only the first occurrence of its string.
 */
package com.privelor.dminder.home

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

import com.privelor.dminder.R
import com.privelor.dminder.solar.name
import geo.util.ClockKt
import com.privelor.solar.SolarEvent
import com.privelor.solar.SolarEvent.CelestialEvent.NorthwardEquinox
import com.privelor.solar.SolarEvent.CelestialEvent.SouthwardEquinox
import com.privelor.solar.isSummerSolstice
import com.privelor.solar.isWinterSolstice
import com.privelor.util.DateUtils

fun SolarEvent.title(context: Context): SpannableStringBuilder {

    val name = name(context)
    val days = DateUtils.daysBetween(date, ClockKt.currentDate())
    val title: String
    val dateString: String

    // The future check runs first, so any date after the current clock date gets the upcoming
    // wording even on the same day. The today wording is reached only for same-day dates not later
    // than now.
    if (date > ClockKt.currentDate()) {
        title = context.getString(R.string.upcomingEventTitle, name, days)
        dateString = days.toString()
    } else if (DateUtils.isSameDay(date, ClockKt.currentDate())) {
        title = context.getString(R.string.upcomingEventTodayTitle, name)
        dateString = context.getString(R.string.today)
    } else  {
        title = context.getString(R.string.lastEventTitle, name, days)
        dateString = days.toString()
    }

    // Each highlight searches the finished title from its start and styles the first match of the
    // name, then of the count or today label.
    return SpannableStringBuilder(title).highlight(name).highlight(dateString)
}

fun SolarEvent.description(context: Context): SpannableStringBuilder {
    val description: String
    val detail: String

    // The equinox type checks run before the solstice predicates. An event matching none returns
    // empty text with no styling.
    when {
        this is NorthwardEquinox -> {
            description = context.getString(R.string.northwardEquinoxDescription)
            detail = context.getString(R.string.northern)
        }
        this is SouthwardEquinox -> {
            description = context.getString(R.string.southwardEquinoxDescription)
            detail = context.getString(R.string.southern)
        }
        this.isSummerSolstice() -> {
            description =  context.getString(R.string.summerSolsticeDescription)
            detail = context.getString(R.string.longest)
        }
        this.isWinterSolstice() -> {
            description = context.getString(R.string.winterSolsticeDescription)
            detail = context.getString(R.string.shortest)
        }
        else -> {
            return SpannableStringBuilder("")
        }
    }

    return SpannableStringBuilder(description).highlight(detail)
}

fun SpannableStringBuilder.highlight(
    text: String,
    style: StyleSpan = StyleSpan(Typeface.BOLD),
    color: ForegroundColorSpan? = null): SpannableStringBuilder {

    // The search is case-sensitive. If text is not found, the builder is returned unstyled, which
    // keeps the call chainable.
    val substringStart = this.indexOf(text, 0, false)
    if (substringStart >= 0) {
        val substringEnd = substringStart + text.length
        // The default style argument creates a fresh StyleSpan per call, so chained calls add
        // separate ranges; reusing one span object would move it instead. With inclusive-inclusive
        // spans, text inserted at either edge later also takes the style.
        this.setSpan(style, substringStart, substringEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        color?.let {
            this.setSpan(color, substringStart, substringEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    return this
}
