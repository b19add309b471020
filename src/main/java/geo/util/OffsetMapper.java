/*
 * Default offset mapper for ClockKt: a one-argument Kotlin lambda singleton that returns its
 * numeric input as a long, so offsets stay unchanged.
 */
package geo.util;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class OffsetMapper extends Lambda implements Function1
{
    public static final OffsetMapper INSTANCE;
    
    static {
        INSTANCE = new OffsetMapper();
    }
    
    public OffsetMapper() {
        super(1);
    }
    
    @Override
    public Object invoke(final Object n) {
        return ((Number) n).longValue();
    }
}
