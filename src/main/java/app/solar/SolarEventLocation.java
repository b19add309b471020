/*
 * Places a date between the previous and the following solar event, either of which may be null.
 * The gap to each is measured in days through DateUtils.daysBetween. Equality and hashing cover
 * all three fields.
 */
package app.solar;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import com.privelor.util.DateUtils;

public final class SolarEventLocation {

    public final Date date;

    public final SolarEvent last;
    public final SolarEvent next;

    public SolarEventLocation(Date date, SolarEvent last, SolarEvent next) {
        this.date = date;
        this.last = last;
        this.next = next;
    }

    /**
     * A missing last event yields Integer.MAX_VALUE, standing for an unbounded gap rather than
     * zero.
     */
    public final int daysSinceLast(){
        Integer days = last == null ? null : DateUtils.daysBetween(last.date, date);
        return days == null ? Integer.MAX_VALUE : days;
    }

    /**
     * Mirrors daysSinceLast for the following event, returning Integer.MAX_VALUE when next is
     * null.
     */
    public final int daysUntilNext(){
        Integer days = next == null ? null : DateUtils.daysBetween(date, next.date);
        return days == null ? Integer.MAX_VALUE : days;
    }

    /**
     * Events are compared through Intrinsics.areEqual. SolarEvent does not override equals or hashCode, so
     * separately built events with the same data have different hash codes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof SolarEventLocation)) return false;

        SolarEventLocation sel = (SolarEventLocation) o;

        if (!Intrinsics.areEqual(date, sel.date)) return false;
        if (!Intrinsics.areEqual(last, sel.last)) return false;
        if (!Intrinsics.areEqual(next, sel.next)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // date must be non-null here, unlike in equals, or hashCode throws NullPointerException.
        int result = date.hashCode();
        result = 31 * result + (last == null ? 0 : last.hashCode());
        result = 31 * result + (next == null ? 0 : next.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SolarEventLocation(date=" + date + ", last=" + last + ", next=" + next + ')';
    }
}
