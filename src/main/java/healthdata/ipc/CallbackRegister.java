/*
 * Defines a two-call binder interface for registering a result receiver and signalling completion,
 * with a Stub for the serving side and a Proxy for the calling side. A Proxy packs the interface
 * token, a command integer and, for setReceiver, the receiver binder into a Parcel and sends it as
 * a one-way transaction. The Stub's onTransact checks the token, unpacks the same fields in the
 * same order and calls the matching abstract method. asInterface picks between the two: the Stub
 * itself when the binder lives in this process, a Proxy otherwise.
 */
package healthdata.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CallbackRegister extends IInterface {
    void setReceiver(int cmd, ResultReceiver resultReceiver) throws RemoteException;
    void notifyFinished(int cmd) throws RemoteException;

    public abstract class Stub extends Binder implements CallbackRegister {
        public Stub() {
            // Registering the descriptor lets queryLocalInterface hand this object straight back
            // to callers in the same process, so no parceling happens there.
            this.attachInterface(this, "com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
        }

        static CallbackRegister asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iIn = obj.queryLocalInterface("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
                // A binder from this process yields the Stub itself; a remote one is wrapped in a
                // new Proxy on every call.
                return (CallbackRegister)((CallbackRegister)(iIn != null && iIn instanceof CallbackRegister ? iIn : new Stub.Proxy(obj)));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1: {
                    data.enforceInterface("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
                    int cmd = data.readInt();
                    // The receiver binder is read after cmd because Proxy.setReceiver writes it in
                    // that order; a null binder becomes a null receiver.
                    ResultReceiver resultReceiver = ResultReceiver.Stub.asInterface(data.readStrongBinder());
                    this.setReceiver(cmd, resultReceiver);
                    // No reply is written because both calls arrive one-way, so the caller never
                    // waits for one.
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
                    int cmd = data.readInt();
                    this.notifyFinished(cmd);
                    return true;
                }
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements CallbackRegister {
            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void setReceiver(int cmd, ResultReceiver resultReceiver) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
                    data.writeInt(cmd);
                    data.writeStrongBinder(resultReceiver != null ? resultReceiver.asBinder() : null);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so transact returns without waiting for the
                    // remote method and no reply parcel is needed.
                    this.remote.transact(1, data, (Parcel)null, 1);
                } finally {
                    data.recycle();
                }

            }

            @Override
            public void notifyFinished(int cmd) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.samsung.android.sdk.internal.healthdata.ICallbackRegister");
                    data.writeInt(cmd);
                    this.remote.transact(2, data, (Parcel)null, 1);
                } finally {
                    data.recycle();
                }

            }
        }
    }
}
