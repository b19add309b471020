/*
 * Turns a binder into the update-URLs callback interface, using the local implementation when the
 * binder has one and a proxy otherwise.
 */
package ads;

import android.os.IBinder;
import android.os.IInterface;

public abstract class UpdateUrlsCallbackStub extends BaseBinder implements UpdateUrlsCallback {
    /**
     * A null binder gives null, and a binder without a matching local interface under this
     * descriptor is wrapped in a proxy that makes cross-process calls.
     */
    public static UpdateUrlsCallback asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.query.IUpdateUrlsCallback");
        return queryLocalInterface instanceof UpdateUrlsCallback ? (UpdateUrlsCallback) queryLocalInterface : new UpdateUrlsCallbackProxy(iBinder);
    }

    protected UpdateUrlsCallbackStub() {
        super(null);
    }
}
