/*
 * Stand-in for the Samsung Health SDK's HealthDataResolver, which is not served: sends a batch of
 * records to the connected store and gives back the pending result.
 */
package app.health;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import healthdata.ipc.RequestBatch;
import healthdata.ipc.RequestHelper;
import healthdata.ipc.ServiceRequest;
import util.ExceptionFormatter;

public class DataResponse {

    /** A request that carries records (the SDK's InsertRequest). */
    public interface BatchPayload {
    }

    /** The SDK's read result. */
    public static class ActivityEvent extends Bounds.Limit {
        public ActivityEvent(Parcel in) {
            super(in);
        }
    }

    /** The SDK's aggregate result. */
    public static class SessionEvent extends Bounds.Limit {
        public SessionEvent(Parcel in) {
            super(in);
        }
    }

    public final ConnectionManager store;
    public final Looper looper;

    public DataResponse(ConnectionManager store, Handler handler) {
        this.store = store;
        this.looper = handler != null ? handler.getLooper() : Looper.getMainLooper();
    }

    public Bounds<Bounds.Limit> send(RequestBatch batch) {
        try {
            ServiceRequest request = ConnectionManager.getRemoteStore(store).getDataResolver().queryData(batch);
            return RequestHelper.startRequest(request, looper);
        } catch (RemoteException e) {
            throw new IllegalStateException(ExceptionFormatter.format(e));
        }
    }
}
