/*
 * Client side of a Binder interface for an advertising-ID service. Each call builds a request
 * parcel headed by the interface token, sends it through the shared IBinder with a numeric
 * transaction code, and reads one value from the reply. Every public method calls
 * createRequestParcel and then transactAndRead, and recycles the reply itself after reading it.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy implements AdvertisingIdService, IInterface {
    
    public final IBinder remote;
    
    public AdvertisingIdProxy(final IBinder remote) {
        this.remote = remote;
    }
    
    public final Parcel createRequestParcel() {
        final Parcel request = Parcel.obtain();
        request.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return request;
    }
    
    /**
     * Sends the call synchronously (flags 0) and rethrows any exception the remote side wrote into
     * the reply. The request parcel is recycled here in every case; on success the reply comes
     * back still open and the caller must recycle it.
     */
    public final Parcel transactAndRead(final int code, final Parcel parcel) throws RemoteException {
        final Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        }
        catch (RuntimeException cause) {
            reply.recycle();
            throw cause;
        }
        finally {
            parcel.recycle();
        }
    }
    
    @Override
    public IBinder asBinder() {
        return this.remote;
    }
    
    @Override
    public final String getAdvertisingId() throws RemoteException {
        final Parcel reply = this.transactAndRead(1, this.createRequestParcel());
        final String id = reply.readString();
        reply.recycle();
        return id;
    }
    
    @Override
    public final boolean isAdTrackingLimited() throws RemoteException {
        final Parcel reply = this.transactAndRead(6, this.createRequestParcel());
        // Any nonzero int reads as true, so 1 and 2 both give true.
        final boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
    
    @Override
    public final boolean optOutAdTracking(final boolean optOut) throws RemoteException {
        final Parcel parcel = this.createRequestParcel();
        // The flag travels as the int 1 or 0.
        parcel.writeInt(optOut ? 1 : 0);
        final Parcel reply = this.transactAndRead(2, parcel);
        final boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
    }
}
