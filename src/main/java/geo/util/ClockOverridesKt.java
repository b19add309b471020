/*
 * Replaces both ClockKt time sources with versions driven by one TimeWarp. The TimeWarp is
 * anchored at today's date with the hour set to 12 and the minutes to 0. Dates and offsets read
 * through ClockKt change only after setupClockOverrides runs, and both closures share the same
 * timeWarp.
 */
package geo.util;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Lambda;
import com.privelor.util.DateBuilder;
import kotlin.math.MathKt;
import kotlin.jvm.functions.Function1;
import app.functional.Supplier;

public final class ClockOverridesKt
{
    public static final void setupClockOverrides() {
        final DateBuilder calendarBuilder = new DateBuilder();
        final Date time = new Date();
        calendarBuilder.start(time);
        calendarBuilder.hour(12);
        calendarBuilder.minutes(0);
        final Date date = calendarBuilder.build();
        final TimeWarp timeWarp = new TimeWarp(date, UnitScaleMapper.INSTANCE);
        final class ScaledDateSupplier extends Lambda implements Supplier {
            ScaledDateSupplier() {
                super(0);
            }

            @Override
            public Object get() {
                Date scaledDate;
                // With scale 2.0, elapsed 1000 and start S, the result is S + 2000. A scale of
                // zero or below freezes the date at the start.
                if (timeWarp.scale() > 0.0) {
                    final long start = ((Date) timeWarp.startDate).getTime();
                    final double elapsed = timeWarp.elapsed();
                    final double scale = timeWarp.scale();
                    scaledDate = new Date(MathKt.roundToLong(scale * elapsed) + start);
                }
                else {
                    scaledDate = (Date) timeWarp.startDate;
                }
                return scaledDate;
            }
        }
        ClockKt.currentDateProvider = new ScaledDateSupplier();
        final class ScaledOffsetMapper extends Lambda implements Function1 {
            ScaledOffsetMapper() {
                super(1);
            }

            @Override
            public Object invoke(final Object n) {
                long offset = ((Number) n).longValue();
                // Offsets are divided by the scale, so they shrink as time runs faster: 1000 with
                // scale 2.0 becomes 500. A scale of zero or below passes the offset through, so
                // there is no division by zero.
                if (timeWarp.scale() > 0.0) {
                    final double millis = offset;
                    final double scale = timeWarp.scale();
                    offset = MathKt.roundToLong(millis / scale);
                }
                return offset;
            }
        }
        ClockKt.offsetMapper = new ScaledOffsetMapper();
    }
}
