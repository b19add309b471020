/*
 * Raw-typed Parcelable creator that rebuilds a ServiceRequest from a parcel and sizes arrays of
 * it.
 */
package healthdata.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServiceRequestCreator implements Parcelable.Creator {
   @Override
   public Object createFromParcel(Parcel in) {
      return new ServiceRequest(in, null);
   }

   @Override
   public Object[] newArray(int size) {
      return new ServiceRequest[size];
   }
}
