/*
 * A client-side binder interface for a remote data resolver. Proxy.queryData packs a RequestBatch
 * into a Parcel, sends it as transaction code 2 over the remote binder and unpacks a
 * ServiceRequest from the reply. Stub holds only the flag constant and the Proxy class.
 */
package app.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import healthdata.ipc.RequestBatch;
import healthdata.ipc.ServiceRequest;

public interface DataResolver extends IInterface {

    abstract class Stub extends Binder implements DataResolver {
        public static final int DEFAULT_FLAGS = 0;

        public Stub() {
        }

        public static class Proxy implements DataResolver {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public ServiceRequest queryData(final RequestBatch query) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The remote side checks this token before it reads the rest of the data.
                    data.writeInterfaceToken("com.samsung.android.sdk.healthdata.IDataResolver");
                    // A leading 1 marks the batch as present, as AIDL does for non-null parcelable
                    // arguments. The name and the typed request list follow in the order the
                    // remote reads them.
                    data.writeInt(1);
                    data.writeString(query.name);
                    data.writeTypedList(query.requests);
                    // Flags of 0 make the call synchronous, so reply is filled by the time
                    // transact returns.
                    remote.transact(2, data, reply, DEFAULT_FLAGS);
                    // Any exception the remote side wrote into the reply is rethrown here, before
                    // the result is read.
                    reply.readException();
                    // A 0 marker means the service returned null.
                    return reply.readInt() != 0 ? ServiceRequest.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Sends a batch of requests to the service.
     *
     * @param query the requests to send
     * @return the service's answer, or null if none was returned
     * @throws RemoteException if the remote call fails
     */
    public abstract ServiceRequest queryData(RequestBatch query) throws RemoteException;
}
