/*
 * Kotlin lambda singleton passed to TimeWarp. It ignores its numeric argument and always returns
 * the boxed Double 1.0.
 */
package geo.util;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class UnitScaleMapper extends Lambda implements Function1
{
    public static final UnitScaleMapper INSTANCE;
    
    static {
        INSTANCE = new UnitScaleMapper();
    }
    
    public UnitScaleMapper() {
        super(1);
    }
    
    @Override
    public Object invoke(final Object n) {
        ((Number) n).longValue();
        return 1.0;
    }
}
