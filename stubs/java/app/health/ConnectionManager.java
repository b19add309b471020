/*
 * Stand-in for the Samsung Health SDK's HealthDataStore (the connection to the Samsung Health
 * app's data store service), which is not served. The caller checks the package and binds the
 * service "com.samsung.android.sdk.healthdata.IHealthDataStore" itself; failures come back as
 * messages on the handler (the SDK's error codes: 1 connection failure, 2 not installed,
 * 6 disabled, 8 signature failure) and reach the callback as a SamsungAppsCheck.
 * By default Samsung Health is not installed, so the store is absent. A run may install the
 * package and answer the bind with a com.sec.android.app.shealth.StandInHealthStore.
 */
package app.health;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;

public class ConnectionManager {
    public static String packageName = "com.sec.android.app.shealth";
    public static final String SOCKET_NAME = "com.samsung.android.sdk.healthdata";
    public static long SOCKET_ID = 0L;
    public static final String BLOB_MARKER = "blob";

    public final Context context;
    public final ConnectionCallback callback;
    public IHealth remote;

    public interface ConnectionCallback {
        void onConnected();

        void onFailure(SamsungAppsCheck error);
    }

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            SamsungAppsCheck error = new SamsungAppsCheck(msg.what, true);
            error.packageManager = context.getPackageManager();
            callback.onFailure(error);
        }
    };

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IInterface store = service == null ? null : service.queryLocalInterface(IHealth.DESCRIPTOR);
            if (store instanceof IHealth) {
                remote = (IHealth) store;
                callback.onConnected();
            } else {
                handler.sendEmptyMessage(1);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remote = null;
        }
    };

    public ConnectionManager(Context context, ConnectionCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** The stand-in accepts any signed package. */
    public static boolean isValidSignature(Signature[] signatures) {
        return signatures != null && signatures.length > 0;
    }

    public static IHealth getRemoteStore(ConnectionManager connectionManager) {
        if (connectionManager.remote == null) {
            throw new IllegalStateException("Illegal store connection state");
        }
        return connectionManager.remote;
    }

    public static IHealth getBinder(ConnectionManager connectionManager) {
        return getRemoteStore(connectionManager);
    }

    /** The connect steps of the SDK, for the HealthDataStore stand-in. */
    public void connect() {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            handler.sendEmptyMessageDelayed(2, 2L);
            return;
        }
        Intent intent = new Intent(IHealth.DESCRIPTOR);
        intent.setPackage(packageName);
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            handler.sendEmptyMessageDelayed(1, 2L);
        }
    }

    public void disconnect() {
        remote = null;
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // not bound
        }
    }
}
