/*
 * Shared consumer that records a native version of zero in a Bundle.
 */
package ads;

import android.os.Bundle;

public final class NativeVersionBundler implements ValueConsumer {
    public static final ValueConsumer instance;

    /**
     * The argument must be a Bundle, or the cast throws.
     */
    @Override
    public final void accept(Object obj) {
        ((Bundle) obj).putInt("native_version", 0);
    }

    static {
        instance = new NativeVersionBundler();
    }
}
