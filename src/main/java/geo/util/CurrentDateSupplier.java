/*
 * Default date supplier for ClockKt: a zero-argument Kotlin lambda singleton whose get returns a
 * new Date with the current system time on each call.
 */
package geo.util;

import kotlin.jvm.internal.Lambda;

import java.util.Date;

import app.functional.Supplier;

public final class CurrentDateSupplier extends Lambda implements Supplier
{
    public static final CurrentDateSupplier INSTANCE;
    
    static {
        INSTANCE = new CurrentDateSupplier();
    }
    
    public CurrentDateSupplier() {
        super(0);
    }
    
    @Override
    public Object get() {
        return new Date();
    }
}
