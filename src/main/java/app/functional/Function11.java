package app.functional;

import kotlin.Function;

/**
 * Equivale aa funcao:
 * <code>
 * Function&lt;P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R&gt;
 * </code>
 *
 * @param <P1>  tipo do parametro 1
 * @param <P2>  tipo do parametro 2
 * @param <P3>  tipo do parametro 3
 * @param <P4>  tipo do parametro 4
 * @param <P5>  tipo do parametro 5
 * @param <P6>  tipo do parametro 6
 * @param <P7>  tipo do parametro 7
 * @param <P8>  tipo do parametro 8
 * @param <P9>  tipo do parametro 9
 * @param <P10> tipo do parametro 10
 * @param <P11> tipo do parametro 11
 * @param <R>   tipo de dado retornado
 */
public interface Function11<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, R> extends Function<R> {
}
