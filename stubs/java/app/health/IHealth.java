/*
 * Stand-in for the Samsung Health SDK's IHealthDataStore binder interface (the data store service
 * of the Samsung Health app), which is not served. Only the calls the app's copy of the SDK makes:
 * the user profile bundle, the device manager and the data resolver.
 */
package app.health;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IHealth extends IInterface {
    String DESCRIPTOR = "com.samsung.android.sdk.healthdata.IHealthDataStore";

    /** The user profile: birth_date, height, weight, user_id, gender. */
    Bundle getInfo() throws RemoteException;

    DeviceManager getDeviceManager() throws RemoteException;

    DataResolver getDataResolver() throws RemoteException;
}
