/*
 * Stand-in for the Samsung Health SDK's HealthDevice (the device a record comes from), which is
 * not served. Only its id travels.
 */
package app.health;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable {
    public final String deviceId;

    public Device(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in.readString());
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
