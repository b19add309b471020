/*
 * Marker contract for equality and hashing evaluated remotely, so both calls may throw
 * RemoteException.
 */
package maps.internal;

import android.os.IInterface;
import android.os.RemoteException;

public interface MarkerDelegate extends IInterface {   
    public boolean equalsRemote(MarkerDelegate other) throws RemoteException;

    public int hashCodeRemote() throws RemoteException;
}
