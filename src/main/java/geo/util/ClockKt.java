/*
 * Holds replaceable global time sources: a supplier for the current date, and a mapper applied to
 * an offset before it is added to SystemClock.elapsedRealtime. The defaults give real time and
 * leave offsets unchanged; other code may swap either field.
 */
package geo.util;

import android.os.SystemClock;

import java.util.Date;

import kotlin.jvm.functions.Function1;
import app.functional.Supplier;

public final class ClockKt
{
    public static Supplier<? extends Date> currentDateProvider;
    public static Function1<? super Long, Long> offsetMapper;
    
    static {
        ClockKt.currentDateProvider = CurrentDateSupplier.INSTANCE;
        ClockKt.offsetMapper = OffsetMapper.INSTANCE;
    }
    
    public static final Date currentDate() {
        return currentDateProvider.get();
    }
    
    public static final long elapsedRealtimeWithOffset(final long n) {
        return SystemClock.elapsedRealtime() + ClockKt.offsetMapper.invoke(n);
    }
}
