package app.functional;

import kotlin.Function;

/**
 * Equivale aa funcao:
 * <code>
 * Function&lt;P1, P2, P3, P4, R&gt;
 * </code>
 *
 * @param <P1> tipo do parametro 1
 * @param <P2> tipo do parametro 2
 * @param <P3> tipo do parametro 3
 * @param <P4> tipo do parametro 4
 * @param <R>  tipo de dado retornado
 */
public interface Function4<P1, P2, P3, P4, R> extends Function<R> {
}
