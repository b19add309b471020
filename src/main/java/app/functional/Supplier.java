package app.functional;

import kotlin.Function;

/**
 * Seria o equivalente aa interface java.util.function.Supplier do Java 8
 *
 * @param <R> tipo de dado retornado
 */
public interface Supplier<R> extends Function<R> {
    /**
     * Takes no input. The value comes entirely from the implementation.
     */
    R get();
}
