/*
 * Named list of DataRecord entries that can cross a binder as a Parcelable, created empty by name
 * and filled by the caller through the public list.
 */
package healthdata.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import app.health.DataRecord;
import app.health.DataResponse.BatchPayload;

import java.util.ArrayList;
import java.util.List;

public final class RequestBatch implements Parcelable, BatchPayload {
    public static final Creator<RequestBatch> CREATOR = new RequestBatchCreator();
    public final String name;
    public final List<DataRecord> requests;

    public RequestBatch(String name) {
        this.name = name;
        this.requests = new ArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.requests);
    }

    public RequestBatch(Parcel in) {
        this.name = in.readString();
        // Reads the name and then the list, the order writeToParcel writes them; changing one side
        // alone misaligns every later field.
        this.requests = in.createTypedArrayList(DataRecord.CREATOR);
    }
}
