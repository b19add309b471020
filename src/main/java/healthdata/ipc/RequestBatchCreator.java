/*
 * Parcelable creator that rebuilds a RequestBatch through its Parcel constructor and sizes arrays
 * of it.
 */
package healthdata.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public final class RequestBatchCreator implements Parcelable.Creator<RequestBatch> {
    @Override
    public RequestBatch createFromParcel(Parcel parcel) {
        return new RequestBatch(parcel);
    }

    @Override
    public RequestBatch[] newArray(int size) {
        return new RequestBatch[size];
    }
}
