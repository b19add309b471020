package app.functional;

import kotlin.Function;

/**
 * Equivale aa funcao:
 * <code>
 * Function&lt;P1, R&gt;
 * </code>
 *
 * @param <P1> tipo do parametro 1
 * @param <R>  tipo de dado retornado
 */
public interface Function1<P1, R> extends Function<R> {
    /**
     * Single-argument form, named apply.
     */
    R apply(P1 p);
}
