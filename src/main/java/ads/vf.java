package ads;

import kotlin.jvm.internal.Intrinsics;

/**
 * The null checks and helpers that compiled Kotlin code calls, under the short names this code uses:
 * each one hands on to Kotlin's own {@link Intrinsics}.
 */
public final class vf {

    private vf() {
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void c(Object object) {
        Intrinsics.checkNotNull(object);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static String g(String prefix, Object value) {
        return Intrinsics.stringPlus(prefix, value);
    }

    public static void h(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
