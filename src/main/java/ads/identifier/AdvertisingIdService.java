/*
 * Operations of the advertising-ID service: read the ID, ask whether tracking is limited, and send
 * an opt-out flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getAdvertisingId() throws RemoteException;
    boolean isAdTrackingLimited() throws RemoteException;
    boolean optOutAdTracking(boolean optOutAdTracking) throws RemoteException;
}
