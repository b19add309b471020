package text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.privelor.dminder.R;

import app.solar.SolarEvent;

/**
 * Text helpers for the dashboard's solar event card.
 */
public final class SpanHelper {

    /**
     * Bolds the first occurrence of text, case-sensitive; an absent text leaves the builder as it
     * is.
     */
    public static SpannableStringBuilder styleSubstring(SpannableStringBuilder builder, String text) {
        int start = builder.toString().indexOf(text);
        if (start >= 0) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + text.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * The event's name: the first and last day of D, or the solstice and equinox labels, which
     * both events of a kind share.
     */
    public static String eventName(SolarEvent event, Context context) {
        if (event instanceof SolarEvent.ElevationEvent) {
            return context.getString(R.string.firstDayOfDEvent);
        } else if (event instanceof SolarEvent.TimeEvent) {
            return context.getString(R.string.lastDayOfDEvent);
        } else if (event instanceof SolarEvent.DerivedEvent.DerivedElevationEvent
                || event instanceof SolarEvent.DerivedEvent.DerivedAngleEvent) {
            return context.getString(R.string.solstice);
        } else {
            return context.getString(R.string.equinox);
        }
    }

    /**
     * Drops one leading zero of a formatted time: "09:30 AM" becomes "9:30 AM".
     */
    public static String normalizeTime(String time) {
        return time.startsWith("0") ? time.substring(1) : time;
    }
}
