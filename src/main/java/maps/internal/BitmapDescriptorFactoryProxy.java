/*
 * Binder proxy for the bitmap descriptor factory delegate, stamping each request with that
 * interface's descriptor string.
 */
package maps.internal;

import android.os.IBinder;

public final class BitmapDescriptorFactoryProxy extends BillingServiceProxy implements BitmapDescriptorFactoryDelegate {
    public BitmapDescriptorFactoryProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
