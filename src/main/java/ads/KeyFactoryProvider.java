/*
 * Creates a JCA KeyFactory for a given algorithm name, using the default provider lookup or one
 * named provider.
 */
package ads;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

public final class KeyFactoryProvider implements EngineFactory, ValueSupplier {
    public KeyFactoryProvider(int i) {
    }

    /**
     * A null provider means searching the installed providers in preference order, and an unknown
     * algorithm throws NoSuchAlgorithmException.
     */
    @Override
    public Object getKeyFactory(String str, Provider provider) throws NoSuchAlgorithmException {
        if (provider == null) {
            return KeyFactory.getInstance(str);
        }
        return KeyFactory.getInstance(str, provider);
    }

    @Override
    public Object getAlgorithmId() {
        return 265;
    }
}
