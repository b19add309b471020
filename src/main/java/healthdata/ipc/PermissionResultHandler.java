/*
 * Same cancel behaviour as PendingResultHandler but for FilterSpec results: cancelling sends
 * notifyFinished(0) through the owning request's callback, and does nothing when that callback is
 * null.
 */
package healthdata.ipc;

import android.os.Looper;
import android.os.RemoteException;

import app.health.FilterModel.FilterSpec;

public final class PermissionResultHandler extends AsyncRequest<FilterSpec> {
    public final ServiceRequest request;

    public PermissionResultHandler(Looper looper, ServiceRequest request) {
        super(looper);
        this.request = request;
    }

    @Override
    public void onCancel() throws RemoteException {
        CallbackRegister callback = this.request.callback;
        if (callback != null) {
            callback.notifyFinished(0);
        }

    }
}
