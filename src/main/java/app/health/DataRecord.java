package app.health;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A data record: raw field values plus binary blobs. Only the uuid, the name and the
 * field values are written to a parcel.
 */
public final class DataRecord implements Parcelable {

    public DataRecord() {
        this.values = new ContentValues();
        this.blobs = new HashMap<String, byte[]>();
        // Each new record gets a random uuid. The parcel constructor keeps the written uuid
        // instead.
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Identifies the record. Generated uuid by default.
     */
    public String uuid;
    /**
     * The name of the data source which provided the fields
     */
    public String name;
    /**
     * The raw data fields
     */
    public final ContentValues values;
    /**
     * Binary data by key
     */
    public Map<String, byte[]> blobs;
    /**
     * Id of the device the record comes from
     */
    public String sourceDevice;

    public byte[] getBlob(String key) {
        byte[] blob = this.blobs.get(key);
        // Returns a copy, so callers cannot change the stored array. A missing key gives null.
        return blob == null ? null : blob.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeString(this.name);
        // The write order is uuid, name, then values, and it must match the parcel constructor.
        this.values.writeToParcel(dest, 0);
        // blobs are not written to the parcel
    }

    private DataRecord(Parcel in) {
        this.uuid = in.readString();
        this.name = in.readString();
        // blobs are not in the parcel, so a record read from a parcel starts with an empty map.
        this.blobs = new HashMap<String, byte[]>();
        this.values = ContentValues.CREATOR.createFromParcel(in);
    }

    public static final Creator<DataRecord> CREATOR = new Creator<DataRecord>() {
        @Override
        public DataRecord createFromParcel(Parcel parcel) {
            return new DataRecord(parcel);
        }

        @Override
        public DataRecord[] newArray(int size) {
            return new DataRecord[size];
        }
    };
}
