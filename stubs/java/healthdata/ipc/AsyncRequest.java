/*
 * Stand-in for the Samsung Health SDK's pending result holder (HealthResultHolder's
 * implementation), which is not served: keeps the result once it is delivered and hands it to the
 * callback on the looper's thread, whichever comes first.
 */
package healthdata.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.health.Bounds;
import app.health.Bounds.Limit;

public abstract class AsyncRequest<T extends Limit> implements Bounds<T>, PendingResult<T> {
    public final Handler handler;
    public T result;
    public Bounds.LimitListener<T> callback;

    public AsyncRequest(Looper looper) {
        this.handler = new Handler(looper);
    }

    public abstract void onCancel() throws RemoteException;

    public static <T extends Limit> AsyncRequest<T> execute(T result, Looper looper) {
        AsyncRequest<T> request = new AsyncRequest<T>(looper) {
            @Override
            public void onCancel() {
            }
        };
        request.deliver(result);
        return request;
    }

    public synchronized void deliver(T result) {
        this.result = result;
        post();
    }

    public synchronized void setCallback(Bounds.LimitListener<T> callback) {
        this.callback = callback;
        post();
    }

    private void post() {
        final T result = this.result;
        final Bounds.LimitListener<T> callback = this.callback;
        if (result != null && callback != null) {
            this.callback = null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }
}
