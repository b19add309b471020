/*
 * Proxies marker equality and hashing over binder. Each call builds a descriptor-stamped request,
 * transacts a fixed method code and reads one int from the reply.
 */
package maps.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MarkerProxy extends BillingServiceProxy implements MarkerDelegate {
    public MarkerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }

    @Override
    public final boolean equalsRemote(MarkerDelegate other) throws RemoteException {
        Parcel requestData = createRequest();

        requestData.writeStrongInterface(other);

        Parcel responseData = transactForResult(16, requestData);

        boolean result;

        // Transaction 16 answers with an int, and any nonzero value means equal.
        result = 0 != responseData.readInt();

        // transactForResult has already recycled the request, so only the reply is left to free.
        responseData.recycle();

        return result;
    }

    @Override
    public final int hashCodeRemote() throws RemoteException {
        Parcel requestData = createRequest();

        Parcel responseData = transactForResult(17, requestData);

        int result;

        result = responseData.readInt();

        responseData.recycle();

        return result;
    }
}
