/*
 * Binder interface whose one incoming transaction delivers a service result into the
 * ServiceRequest that owns the receiving stub. onTransact unpacks a return code and an optional
 * Bundle and reads a "type" entry to choose how to rebuild the payload. It then hands the payload
 * to the request's pending AsyncRequest and clears request.result, so each pending result is
 * delivered at most once. The Proxy only wraps a remote binder, since the interface declares no
 * callable methods.
 */
package healthdata.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.health.Bounds.Limit;
import app.health.DataResponse.ActivityEvent;
import app.health.DataResponse.SessionEvent;
import app.health.FilterModel.FilterSpec;

public interface ResultReceiver extends IInterface {

    public abstract class Stub extends Binder implements ResultReceiver {
        public Stub() {
            this.attachInterface(this, "com.samsung.android.sdk.internal.healthdata.IHealthResultReceiver");
        }

        static ResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iIn = obj.queryLocalInterface("com.samsung.android.sdk.internal.healthdata.IHealthResultReceiver");
                return (ResultReceiver)((ResultReceiver)(iIn != null && iIn instanceof ResultReceiver ? iIn : new ResultReceiver.Stub.Proxy(obj)));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.samsung.android.sdk.internal.healthdata.IHealthResultReceiver");
                    int returnCode = data.readInt();
                    // A leading int flags whether a Bundle follows: 0 means none, anything else
                    // means the Bundle's own data comes next.
                    Bundle parcelable = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    ServiceRequest request = ((ServiceRequest.DefaultReceiver) this).getRequest();
                    // Without a pending result, as after an earlier delivery, the transaction is
                    // accepted and dropped.
                    if (request.result != null) {
                        // The class loader must be set before any getParcelable so the Bundle can
                        // unmarshal the app's Parcelable types.
                        parcelable.setClassLoader(FilterSpec.class.getClassLoader());
                        // A missing "type" gives -1 and falls to the default Limit branch.
                        int type = parcelable.getInt("type", -1);
                        switch (type) {
                            case 1: {
                                ActivityEvent parcel = (ActivityEvent) parcelable.getParcelable("parcel");
                                ((AsyncRequest) request.result).deliver(parcel);
                                break;
                            }
                            case 2: {
                                SessionEvent parcel = (SessionEvent) parcelable.getParcelable("parcel");
                                ((AsyncRequest) request.result).deliver(parcel);
                                break;
                            }
                            case 3: {
                                // A permission result is whatever entries remain once the count
                                // and type keys are removed, so {type=3,
                                // PERMISSION_RESULT_COUNT=2, a, b} becomes FilterSpec({a, b}, 2).
                                int count = parcelable.getInt("PERMISSION_RESULT_COUNT");
                                parcelable.remove("PERMISSION_RESULT_COUNT");
                                parcelable.remove("type");
                                FilterSpec parcel = new FilterSpec(parcelable, count);
                                ((AsyncRequest) request.result).deliver(parcel);
                                break;
                            }
                            default: {
                                Limit parcel = (Limit) parcelable.getParcelable("parcel");
                                ((AsyncRequest) request.result).deliver(parcel);
                                break;
                            }
                        }
                        // Clearing after delivery makes a repeated transaction on the same
                        // receiver a no-op.
                        request.result = null;
                    }
                    break;
                // IBinder.INTERFACE_TRANSACTION
                case 1598968902:
                    reply.writeString("com.samsung.android.sdk.internal.healthdata.IHealthResultReceiver");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }

            return true;
        }

        public static class Proxy implements ResultReceiver {
            public IBinder remote;

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public Proxy(IBinder remote) {
                this.remote = remote;
            }
        }
    }
}
