/*
 * A binder interface for getting a Device from a remote manager. Proxy.getDevice sends a request
 * that holds only the interface token as transaction code 1, then rebuilds the Device from the
 * reply.
 */
package app.health;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceManager extends IInterface {
    public abstract Device getDevice() throws RemoteException;

    /**
     * Stub to dispatch to the DeviceManager
     */
    abstract class Stub extends Binder implements DeviceManager {
        public static final int DEFAULT_FLAGS = 0;

        public Stub() {
        }

        public static class Proxy implements DeviceManager {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public Device getDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // No arguments follow the token, so the remote side reads nothing else.
                    data.writeInterfaceToken("com.samsung.android.sdk.healthdata.IDeviceManager");
                    // Flags of 0 make this a blocking call that waits for the reply.
                    remote.transact(1, data, reply, DEFAULT_FLAGS);
                    // Exceptions raised on the remote side are rethrown here, before any Device
                    // bytes are read.
                    reply.readException();
                    // A non-zero marker means a Device follows, and 0 means null.
                    return reply.readInt() != 0 ? Device.CREATOR.createFromParcel(reply) : null;
                } finally {
                    // Recycled in finally, so the pooled parcels are returned even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
