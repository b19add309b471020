/*
 * Builds a TextView whose text counts down to a target date in one coarse unit, stepping down to
 * smaller units as the count reaches zero. setupCountdown works out the starting value, the unit
 * and the delay up to the next unit boundary. build then posts a Runnable that draws the text,
 * decrements the count and reposts itself, first after initialDelay and then after one unit,
 * scaled by SystemClock.delayConverter. component, string and countdownTo must be set before build
 * or buildUpdatedText, or the lateinit fields throw.
 */
package com.privelor.dminder.components

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.widget.TextView
import androidx.annotation.StringRes
import com.privelor.dminder.utils.SystemClock
import com.privelor.dminder.utils.now
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class AutoCountdownTextViewBuilder {

    companion object {
        private const val logLabel = "CountdownLabel"
    }

    /**
     * The number of currentTimeUnit units shown; the format string receives it together with the
     * unit name in lower case.
     */
    private var currentValue = 0;
    private lateinit var textView: TextView
    @StringRes
    private var string: Int = 0
    private lateinit var countdownTo: Date
    private var currentTimeUnit: TimeUnit = TimeUnit.HOURS
    private var firstTimeThrough = true
    /**
     * Milliseconds from now until the count should first drop by one.
     */
    private var initialDelay = 0L


    fun component(textView: TextView): AutoCountdownTextViewBuilder {
        this.textView = textView
        return this
    }
    fun string(@StringRes string: Int): AutoCountdownTextViewBuilder {
        this.string = string
        return this
    }
    fun countdownTo(time: Date): AutoCountdownTextViewBuilder {
        this.countdownTo = time
        return this
    }

    fun build(context: Context): TextView {
        // Handler() binds to the calling thread's Looper, so build needs a thread that has one,
        // such as the main thread.
        val handler = Handler()
        setupCountdown()
        handler.postDelayed(object : Runnable {
            override fun run() {
                textView.text = updatedText(context)
                decrementCounter()
                // Rescheduling stops once the count reaches 0 or below, which happens at the end
                // of the seconds unit or when the target date has already passed.
                if (currentValue > 0) {
                    // the first wait only covers the remainder up to the next whole unit
                    val friendlyDelay = if (firstTimeThrough) {
                        firstTimeThrough = false
                        initialDelay
                    } else {
                        currentTimeUnit.toMillis(1)
                    }
                    val delay = SystemClock.delayConverter.invoke(friendlyDelay)
                    handler.postAtTime(this, android.os.SystemClock.uptimeMillis() + delay)
                }
            }
        }, 0)
        return textView
    }

    fun buildUpdatedText(context: Context) : SpannableStringBuilder {
        setupCountdown()
        return updatedText(context)
    }

    private fun updatedText(context: Context): SpannableStringBuilder {
        val str = context.getString(string, currentValue, currentTimeUnit.toString().toLowerCase(Locale.getDefault()))

        val spanBuilder = SpannableStringBuilder(str)
        // Only an uppercase D after the first character is styled, because the > 0 test skips
        // index 0.
        val daysIdx = str.indexOf("D")
        if (daysIdx > 0) {
            spanBuilder.setSpan(ForegroundColorSpan(Color.RED), daysIdx, daysIdx + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanBuilder.setSpan(StyleSpan(Typeface.BOLD), daysIdx, daysIdx + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        val countLength = currentValue.toString().length
        // This styles the first place the number's digits appear, which may be earlier text if the
        // format string contains the same digits.
        val countIdx = str.indexOf(currentValue.toString())
        if (countIdx >= 0) {
            spanBuilder.setSpan(ForegroundColorSpan(Color.WHITE), countIdx, countIdx + countLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spanBuilder.setSpan(StyleSpan(Typeface.BOLD), countIdx, countIdx + countLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return spanBuilder
    }

    private fun decrementCounter() {
        // Zero moves to the next smaller unit at one below full count, e.g. 0 days becomes 23 hours.
        // Seconds have no smaller unit and stay at 0.
        if (--currentValue == 0 ) {
            if(currentTimeUnit == TimeUnit.DAYS) {
                currentTimeUnit = TimeUnit.HOURS
                currentValue = 23
            } else if(currentTimeUnit == TimeUnit.HOURS) {
                currentTimeUnit = TimeUnit.MINUTES
                currentValue = 59
            } else if(currentTimeUnit == TimeUnit.MINUTES) {
                currentTimeUnit = TimeUnit.SECONDS
                currentValue = 59
            }
        }
    }

    private fun setupCountdown() {
        Log.d(logLabel, "countdown to: $countdownTo")
        val diff = (countdownTo.time - now().time)

        // Each value is the whole diff cut down to that unit; for example, 90 minutes gives 0
        // days, 1 hour and 90 minutes.
        val days = TimeUnit.MILLISECONDS.toDays(diff).toInt()
        val hours = TimeUnit.MILLISECONDS.toHours(diff).toInt()
        val min = TimeUnit.MILLISECONDS.toMinutes(diff).toInt()

        if (days > 0) {
            currentValue = days
            currentTimeUnit = TimeUnit.DAYS
        } else if (hours > 0) {
            currentValue = hours
            currentTimeUnit = TimeUnit.HOURS
        } else {
            currentValue = min
            currentTimeUnit = TimeUnit.MINUTES
        }

        // Rounds up when there is a remainder: 90 minutes first yields 1 hour, then 2, since
        // 5,400,000 ms exceeds 3,600,000.
        if (diff > currentTimeUnit.toMillis(currentValue.toLong())) {
            currentValue += 1
        }

        // The time until the count should drop by one: for 90 minutes shown as 2 hours, 5,400,000
        // minus 3,600,000 gives 30 minutes.
        initialDelay = diff - currentTimeUnit.toMillis(currentValue.toLong() - 1)

    }
}
