package geo.util;

import android.os.SystemClock;

import java.util.Date;

import kotlin.jvm.functions.Function1;

/**
 * The simulated clock of ClockOverridesKt: a start date, the real time elapsed since the warp was
 * made, and the speed factor scaleMapper gives for that elapsed time.
 */
public final class TimeWarp {
    public final Date startDate;
    public final Function1<? super Long, ?> scaleMapper;
    public final long startRealtime;

    public TimeWarp(Date startDate, Function1<? super Long, ?> scaleMapper) {
        this.startDate = startDate;
        this.scaleMapper = scaleMapper;
        this.startRealtime = SystemClock.elapsedRealtime();
    }

    /**
     * Real milliseconds since this warp was made.
     */
    public double elapsed() {
        return SystemClock.elapsedRealtime() - startRealtime;
    }

    public double scale() {
        return ((Number) scaleMapper.invoke((long) elapsed())).doubleValue();
    }
}
