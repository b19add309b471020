/*
 * A parcelable value that holds an orientation request, a list of client identities and a tag. The
 * three values are written as fields 1, 2 and 3 inside one header block, and
 * DeviceOrientationRequestInternalCreator reads them back. equals compares all three values, while
 * hashCode uses only the request.
 */
package app.location.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

import common.ClientIdentity;
import common.ObjectsUtil;
import orientation.DeviceOrientationRequest;
import parcel.NumberUtils;
import safeparcel.SafeParcelableBase;

public final class DeviceOrientationRequestInternal extends SafeParcelableBase {

    /**
     * Creator
     */
    public static final Parcelable.Creator<DeviceOrientationRequestInternal> CREATOR = new DeviceOrientationRequestInternalCreator();
    /**
     * These are the fallbacks that the creator uses when a parcel leaves out field 1 or field 2,
     * so a field that is absent still gives a non-null request and client list.
     */
    public static final DeviceOrientationRequest DEFAULT_REQUEST = new DeviceOrientationRequest();
    public static final List<ClientIdentity> EMPTY_CLIENTS = Collections.emptyList();
    /**
     * Orientation Request
     */
    public final DeviceOrientationRequest deviceOrientationRequest;
    /**
     * Client Identity
     */
    public final List<ClientIdentity> clients;
    /**
     * Client Tag
     */
    public final String tag;

    public DeviceOrientationRequestInternal(DeviceOrientationRequest deviceOrientationRequest, List<ClientIdentity> clients, String tag) {
        this.deviceOrientationRequest = deviceOrientationRequest;
        this.clients = clients;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof DeviceOrientationRequestInternal)) {
            return false;
        }
        DeviceOrientationRequestInternal r = (DeviceOrientationRequestInternal) o;
        // ObjectsUtil.equal is used for each of the three values, so a null client list or a null
        // tag can be compared here.
        return ObjectsUtil.equal(deviceOrientationRequest, r.deviceOrientationRequest) && ObjectsUtil.equal(clients, r.clients) && ObjectsUtil.equal(tag, r.tag);
    }

    @Override
    public final int hashCode() {
        // Only the request is hashed. Objects that are equal under equals still hash alike, but
        // this needs a non-null request, or calling hashCode on it throws NullPointerException.
        return deviceOrientationRequest.hashCode();
    }

    @Override
    public final String toString() {
        return "DeviceOrientationRequestInternal{deviceOrientationRequest=" + deviceOrientationRequest + ", clients=" + clients + ", tag='" + tag + '\'' + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start position returned here is passed to finishHeader once every field is written.
        // The field numbers 1, 2 and 3 must match the cases read in
        // DeviceOrientationRequestInternalCreator.
        int start = NumberUtils.beginHeader(parcel, 20293);
        NumberUtils.writeParcelable(parcel, 1, deviceOrientationRequest, flags, false);
        NumberUtils.writeTypedList(parcel, 2, clients, false);
        NumberUtils.writeString(parcel, 3, tag, false);
        NumberUtils.finishHeader(parcel, start);
    }
}
