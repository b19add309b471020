/*
 * Renders a countdown into a TextView and reposts itself on a Handler until the count runs out.
 * Each run formats the message resource with the remaining count and the lowercased unit name,
 * makes the number white and bold and a "D" red and bold, and then decrements the count in the
 * shared CountdownState. When the count reaches zero, the unit steps down to a smaller one. The
 * next run is posted one unit later, or after initialDelay on the first post when useInitialDelay
 * is set, with the delay first passed through ClockKt.offsetMapper.
 */
package countdown.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import kotlin.text.StringsKt;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import geo.util.ClockKt;

/**
 * Each run reads and writes the shared state and then reposts this same instance, so a single
 * posted task drives the whole countdown on the handler's looper thread.
 */
public final class CountdownTask implements Runnable {
    public final CountdownState state;
    public final Context context;
    public final Handler handler;

    public CountdownTask(
            CountdownState state, Context context, Handler handler) {
        this.state = state;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        final TextView l = state.textView;
        // This throws the Kotlin uninitialized-property exception when no TextView has been
        // assigned, so textView must be set before the first run.
        if (l == null) Intrinsics.throwUninitializedPropertyAccessException("textView");

        // The format resource gets two arguments: the count, then the unit name lowercased in the
        // default locale, e.g. 5 and "hours".
        String s = context.getString(state.messageRes,
                state.remaining,
                state.unit.toString().toLowerCase(Locale.getDefault()));

        Spannable spannable = new SpannableStringBuilder(s);
        // This is a case-sensitive search for the first "D". A match at index 0 fails the check
        // below, and so does no match (-1).
        int startIndex = StringsKt.indexOf(s, "D", 0, false);
        if (startIndex > 0) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            spannable.setSpan(foregroundColorSpan, startIndex, startIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(styleSpan, startIndex, startIndex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // The highlight length is the digit count of remaining, e.g. 2 for 12, and it starts at
        // the first place those digits occur in the text.
        int startIndex2 = String.valueOf(state.remaining).length();
        int indexOf = StringsKt.indexOf(s, String.valueOf(state.remaining), 0, false);
        if (indexOf >= 0) {
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.WHITE);
            spannable.setSpan(foregroundColorSpan2, indexOf, indexOf + startIndex2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            StyleSpan styleSpan2 = new StyleSpan(Typeface.BOLD);
            spannable.setSpan(styleSpan2, indexOf, indexOf + startIndex2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        l.setText(spannable);

        // The decrement follows the display, so the text shows the value from before this tick. At
        // zero, days refill as 23 hours, hours as 59 minutes and minutes as 59 seconds, the amount
        // due one step of the smaller unit later. Seconds have no case, so remaining stays 0 and
        // posting stops.
        if (--state.remaining == 0) {
            switch (state.unit) {
                case DAYS:
                    state.unit = TimeUnit.HOURS;
                    state.remaining = 23;
                    break;
                case HOURS:
                    state.unit = TimeUnit.MINUTES;
                    state.remaining = 59;
                    break;
                case MINUTES:
                    state.unit = TimeUnit.SECONDS;
                    state.remaining = 59;
                    break;
            }
        }

        if (state.remaining > 0) {
            final long nextDelayMs;
            // The initial delay applies to one post only. Clearing the flag makes later ticks wait
            // one unit, e.g. 3,600,000 ms for HOURS.
            if (state.useInitialDelay) {
                nextDelayMs = state.initialDelay;
                this.state.useInitialDelay = false;
            } else {
                nextDelayMs = this.state.unit.toMillis(1L);
            }

            // The delay goes through ClockKt.offsetMapper before use, and its result must be a
            // Number.
            long t = ((Number) ClockKt.offsetMapper.invoke(nextDelayMs)).longValue();
            final long secondsToMs = t;
            // The task is scheduled against the uptime clock, so time spent in deep sleep does not
            // count toward the interval.
            this.handler.postAtTime(this, SystemClock.uptimeMillis() + secondsToMs);
        }
    }
}
