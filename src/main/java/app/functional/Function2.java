package app.functional;

import kotlin.Function;

/**
 * Equivale aa funcao:
 * <code>
 * Function&lt;P1, P2, R&gt;
 * </code>
 *
 * @param <P1> tipo do parametro 1
 * @param <P2> tipo do parametro 2
 * @param <R>  tipo de dado retornado
 */
public interface Function2<P1, P2, R> extends Function<R> {
    /**
     * Two-argument form. The method is apply2, not apply.
     */
    R apply2(P1 p, P2 p2);
}
