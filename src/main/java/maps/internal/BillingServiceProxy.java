/*
 * Client-side binder proxy base that builds request parcels stamped with an interface descriptor
 * and sends them synchronously to a remote IBinder. Callers get a request from obtainRequest or
 * createRequest, write their arguments, then pass it to a transact method. Each transact method
 * recycles the request in a finally block, so it must not be reused. A reply returned by
 * transactForResult or transactForResultChecked belongs to the caller, who reads and recycles it.
 */
package maps.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BillingServiceProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public final int mode;

    /**
     * Mode 0, with the descriptor supplied by the caller.
     */
    public BillingServiceProxy(IBinder impl, String descriptor) {
        this.mode = 0;

        remote = impl;
        this.descriptor = descriptor;

    }
    
    /**
     * Mode 1, with the fixed billing service descriptor.
     */
    public BillingServiceProxy(IBinder impl) {
        this.mode = 1;

        remote = impl;
        descriptor = "com.android.vending.billing.IInAppBillingService";

    }

    public Parcel obtainRequest() {
        Parcel requestData = Parcel.obtain();

        requestData.writeInterfaceToken(descriptor);

        return requestData;
    }

    /**
     * Flag 0 makes the call synchronous. readException rethrows an exception sent back by the
     * remote side, and the reply is recycled before that exception propagates.
     */
    public Parcel transactForResult(int method, Parcel request) throws RemoteException {
        Parcel responseData = Parcel.obtain();

        try {
            remote.transact(method, request, responseData, 0);
            responseData.readException();
            
        } catch (RuntimeException caught) {
            responseData.recycle();
            
            throw caught;        
        } finally {
            request.recycle();
        }

        return responseData;
    }

    public Parcel createRequest() {
        Parcel requestData = Parcel.obtain();

        requestData.writeInterfaceToken(descriptor);

        return requestData;
    }

    /**
     * Same steps and ownership rules as transactForResult.
     */
    public Parcel transactForResultChecked(int method, Parcel request) throws RemoteException {
        Parcel responseData = Parcel.obtain();

        try {
            remote.transact(method, request, responseData, 0);
            responseData.readException();
            
        } catch (RuntimeException caught) {
            responseData.recycle();
            
            throw caught;        
        } finally {
            request.recycle();
        }

        return responseData;
    }

    /**
     * For calls with no return value, both parcels are recycled even when the call throws.
     */
    public void transactVoid(int method, Parcel request) throws RemoteException {
        Parcel responseData = Parcel.obtain();

        try {
            remote.transact(method, request, responseData, 0);
            responseData.readException();
        } finally {
            request.recycle();
            responseData.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        // Both modes return the same binder.
        switch (mode) {
            case 0: {            

                return remote;
            }

            default: {            

                return remote;
            }

        }
    }
}
