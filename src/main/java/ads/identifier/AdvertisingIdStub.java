/*
 * Abstract Binder base for serving the advertising-ID interface; it declares only a zero constant.
 */
package ads.identifier;

import android.os.Binder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends Binder implements AdvertisingIdService, IInterface {
    public static final int FLAG_NONE = 0;
}
