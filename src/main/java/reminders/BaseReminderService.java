package reminders;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the reminder services: not bound, and stops once a start request has been handled.
 */
public abstract class BaseReminderService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
