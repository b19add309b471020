/*
 * Async Limit result that startRequest stores in ServiceRequest.result; cancelling it tells the
 * remote side, through the request's callback, that command 0 is finished.
 */
package healthdata.ipc;

import android.os.Looper;
import android.os.RemoteException;

import app.health.Bounds.Limit;

public final class PendingResultHandler extends AsyncRequest<Limit> {
    public final ServiceRequest request;

    public PendingResultHandler(Looper looper, ServiceRequest request) {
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
