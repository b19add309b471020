/*
 * Rebuilds a DeviceOrientationRequestInternal from a parcel. It reads the block header to find
 * where the block ends, then reads field after field until that end. Each field is sent by its id
 * to the request, the client list or the tag. Unknown ids are skipped, and fields that never
 * appear keep the defaults from DeviceOrientationRequestInternal.
 */
package app.location.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import common.ClientIdentity;
import orientation.DeviceOrientationRequest;
import safeparcel.SafeParcelReader;

// DeviceOrientationRequestInternal Creator
public final class DeviceOrientationRequestInternalCreator implements Parcelable.Creator<DeviceOrientationRequestInternal> {
    @Override
    public final DeviceOrientationRequestInternal createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.readHeader(parcel);
        DeviceOrientationRequest deviceOrientationRequest = DeviceOrientationRequestInternal.DEFAULT_REQUEST;
        List clients = DeviceOrientationRequestInternal.EMPTY_CLIENTS;
        String tag = null;
        // Fields may come in any order or be missing, so the loop is driven by position and not by
        // a fixed count.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast to char keeps the low 16 bits of the header as the field id. For example, a
            // header of 0x00040002 selects case 2.
            switch ((char) header) {
                case 1:
                    deviceOrientationRequest = SafeParcelReader.readParcelable(parcel, header, DeviceOrientationRequest.CREATOR);
                    break;

                case 2:
                    clients = SafeParcelReader.readTypedList(parcel, header, ClientIdentity.CREATOR);
                    break;

                case 3:
                    tag = SafeParcelReader.readString(parcel, header);
                    break;

                // Skipping unknown ids lets the fields that follow still be read.
                default:
                    SafeParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the block end before the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DeviceOrientationRequestInternal(deviceOrientationRequest, clients, tag);
    }

    @Override
    public final DeviceOrientationRequestInternal[] newArray(int i) {
        return new DeviceOrientationRequestInternal[i];
    }
}
