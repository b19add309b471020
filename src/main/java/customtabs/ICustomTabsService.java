/*
 * Binder IPC contract for a tabs service, exposing newSession and warmup as remote calls that each
 * return a boolean. Stub.Proxy wraps a remote IBinder and turns each call into one blocking
 * transaction. Every call writes the interface descriptor token, then its argument, sends a fixed
 * transaction code, rethrows any remote exception, and reads a non-zero int as true.
 */
package customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface {
    boolean newSession(SessionCallback stub) throws RemoteException;

    boolean warmup(long value) throws RemoteException;

    public abstract class Stub extends Binder implements ICustomTabsService {
        public static final int DEFAULT_CODE;

        static {
            DEFAULT_CODE = 0;
        }

        /**
         * Each Proxy call obtains a fresh pair of Parcels and releases both before returning or
         * throwing, so no Parcel outlives a call.
         */
        public static class Proxy implements ICustomTabsService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean newSession(SessionCallback stub) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // The argument must really be a SessionCallback.Stub, which is a Binder, or
                    // the cast throws ClassCastException; the service receives it as a live binder
                    // it can call back.
                    data.writeStrongBinder((SessionCallback.Stub) stub);
                    // Code 3 selects newSession on the receiving side. Flag 0 makes this a
                    // blocking call that waits for the reply.
                    remote.transact(3, data, reply, 0);
                    // Any exception the remote side wrote is rethrown here, so the result int is
                    // read only after a successful call.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }
                    reply.recycle();
                    data.recycle();
                    return result;
                } catch (Throwable throwable) {
                    // The Parcels are also released on the failure path before the original
                    // exception is rethrown.
                    reply.recycle();
                    data.recycle();
                    throw throwable;
                }
            }

            @Override
            public boolean warmup(long value) throws RemoteException {
                boolean result = false;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(value);
                    // Code 2 selects warmup; the long goes in right after the descriptor token.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        result = true;
                    }

                    return result;

                } finally {

                    // The finally block releases both Parcels whether the transaction returned or
                    // threw.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

}
