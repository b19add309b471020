/*
 * Parcelable request that carries its own callback binder so the receiving side can talk back. The
 * sender's writeToParcel attaches a LocalCallback. The receiver's constructor wraps that binder,
 * builds a DefaultReceiver tied to the new object and, in mode 0, passes it back through
 * setReceiver, which on the sender stores it in receiver. Results then arrive through
 * ResultReceiver.Stub into the result field that RequestHelper sets.
 */
package healthdata.ipc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.health.Bounds.Limit;
import app.health.DataResponse.ActivityEvent;
import app.health.DataResponse.SessionEvent;
import app.health.FilterModel.FilterSpec;

import java.util.Objects;

public class ServiceRequest implements Parcelable {
   public static final Creator<ServiceRequest> CREATOR = new ServiceRequestCreator();
   public PendingResult result;
   public final int mode;
   public final int requestId;
   public final int priority;
   public final int type;
   public Intent intent;
   public Bundle extras;
   public CallbackRegister callback;
   public ResultReceiver receiver;

   public ServiceRequest(Parcel in, ServiceRequestCreator creator) {
      this.requestId = in.readInt();
      this.receiver = new ServiceRequest.DefaultReceiver(null);
      this.callback = CallbackRegister.Stub.asInterface(in.readStrongBinder());
      this.mode = in.readInt();
      this.priority = in.readInt();
      this.type = in.readInt();
      // type is read before the Bundle because it picks the class loader used to unmarshal the
      // Bundle's parcelables; any type other than 1 to 3 uses Limit's loader.
      switch (this.type) {
         case 1:
            this.extras = in.readBundle(ActivityEvent.class.getClassLoader());
            break;
         case 2:
            this.extras = in.readBundle(SessionEvent.class.getClassLoader());
            break;
         case 3:
            this.extras = in.readBundle(FilterSpec.class.getClassLoader());
            break;
         default:
            this.extras = in.readBundle(Limit.class.getClassLoader());
      }

      this.intent = (Intent)in.readParcelable(Intent.class.getClassLoader());
      // A RemoteException from registering is swallowed, so the request is still built but its
      // receiver is never sent across.
      if (this.mode == 0) {
         try {
            this.callback.setReceiver(0, this.receiver);
         } catch (RemoteException ignored) {
         }
      }
   }

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.requestId);
      // The lock makes concurrent writes share one lazily created LocalCallback instead of each
      // creating its own.
      synchronized(this) {
         if (this.callback == null) {
            this.callback = new ServiceRequest.LocalCallback(null);
         }

         dest.writeStrongBinder(this.callback.asBinder());
      }

      dest.writeInt(this.mode);
      dest.writeInt(this.priority);
      dest.writeInt(this.type);
      dest.writeBundle(this.extras);
      dest.writeParcelable(this.intent, 0);
   }

   public class LocalCallback extends CallbackRegister.Stub {
      public LocalCallback(ServiceRequestCreator creator) {
      }

      @Override
      public void setReceiver(int cmd, ResultReceiver resultReceiver) {
         // Runs when the other side sends transaction 1, replacing receiver with the binder it
         // supplied.
         ServiceRequest.this.receiver = resultReceiver;
      }

      @Override
      public void notifyFinished(int cmd) {
         Objects.requireNonNull(ServiceRequest.this);
      }
   }

   public class DefaultReceiver extends ResultReceiver.Stub {
      public DefaultReceiver(ServiceRequestCreator creator) {
      }

      // Lets the binder stub reach the request that owns this receiver.
      ServiceRequest getRequest() {
         return ServiceRequest.this;
      }
   }
}
