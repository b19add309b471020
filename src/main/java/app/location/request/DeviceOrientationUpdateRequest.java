/*
 * A parcelable request that carries a version code, a wrapped DeviceOrientationRequestInternal,
 * and two binder endpoints: an orientation listener and a fused-location callback. The constructor
 * turns each raw IBinder into a typed interface. It uses the in-process object when
 * queryLocalInterface returns one of the right type, and otherwise wraps the binder in a proxy.
 * writeToParcel does the reverse by writing each interface's asBinder() as fields 3 and 4.
 */
package app.location.request;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import orientation.DeviceOrientationListener;
import orientation.DeviceOrientationListenerProxy;
import orientation.ListenerDescriptors;
import parcel.NumberUtils;
import safeparcel.SafeParcelableBase;

public final class DeviceOrientationUpdateRequest extends SafeParcelableBase {


    /**
     * Creator
     */
    public static final Parcelable.Creator<DeviceOrientationUpdateRequest> CREATOR = new DeviceOrientationUpdateRequestCreator();
    /**
     * Version Code
     */
    public final int versionCode;
    /**
     * Orientation Request
     */
    public final DeviceOrientationRequestInternal request;
    /**
     * Device Orientation Listener
     */
    public final DeviceOrientationListener listener;
    /**
     * Fused Location Callback
     */
    public final FusedLocationCallback callback;

    public DeviceOrientationUpdateRequest(int versionCode, DeviceOrientationRequestInternal request, IBinder listenerBinder, IBinder callbackBinder) {
        this.versionCode = versionCode;
        this.request = request;
        DeviceOrientationListener deviceOrientationListener;
        // A null binder gives a null listener, and writeToParcel writes a null binder back for it.
        if (listenerBinder == null) {
            deviceOrientationListener = null;
        } else {
            int i = ListenerDescriptors.initMarker;
            // queryLocalInterface returns a local object only when this binder lives in the same
            // process under that descriptor. Otherwise the proxy sends calls across the binder.
            IInterface queryLocalInterface = listenerBinder.queryLocalInterface("com.google.android.gms.location.IDeviceOrientationListener");
            deviceOrientationListener = queryLocalInterface instanceof DeviceOrientationListener ? (DeviceOrientationListener) queryLocalInterface : new DeviceOrientationListenerProxy(listenerBinder);
        }
        listener = deviceOrientationListener;
        FusedLocationCallback fusedLocationCallback = null;
        // The callback follows the same rules as the listener: null stays null, a local object is
        // used directly, and anything else gets a FusedLocationCallbackProxy.
        if (callbackBinder != null) {
            IInterface queryLocalInterface = callbackBinder.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            fusedLocationCallback = queryLocalInterface instanceof FusedLocationCallback ? (FusedLocationCallback) queryLocalInterface : new FusedLocationCallbackProxy(callbackBinder);
        }
        callback = fusedLocationCallback;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = NumberUtils.beginHeader(parcel, 20293);
        int version = this.versionCode;
        // The version is written by hand as field 1, a fixed leading int and then the value,
        // before fields 2 to 4 are written through NumberUtils.
        parcel.writeInt(262145);
        parcel.writeInt(version);
        NumberUtils.writeParcelable(parcel, 2, request, flags, false);
        // asBinder gives back the underlying binder for either a local listener or a proxy, so the
        // receiver can convert it again in this constructor.
        NumberUtils.writeBinder(parcel, 3, listener == null ? null : listener.asBinder(), false);
        NumberUtils.writeBinder(parcel, 4, callback != null ? callback.asBinder() : null, false);
        NumberUtils.finishHeader(parcel, start);
    }
}
