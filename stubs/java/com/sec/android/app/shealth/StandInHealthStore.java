/*
 * Stand-in for the data store service of the Samsung Health app (package
 * com.sec.android.app.shealth), which is not there. Nothing creates it: a run that wants a
 * connected store installs the package and answers the bind of
 * "com.samsung.android.sdk.healthdata.IHealthDataStore" with an instance of this class. It keeps
 * the profile it is given and the records written to it (e.g. com.samsung.health.uv_exposure).
 */
package com.sec.android.app.shealth;

import android.content.ContentValues;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import app.health.DataRecord;
import app.health.DataResolver;
import app.health.Device;
import app.health.DeviceManager;
import app.health.IHealth;
import healthdata.ipc.RequestBatch;
import healthdata.ipc.ServiceRequest;

public class StandInHealthStore extends Binder implements IHealth {
    /** birth_date, height, weight, user_id, gender */
    public final Bundle profile;
    /** Data type of each kept record, in the order written. */
    public final List<String> dataTypes = new ArrayList<>();
    public final List<DataRecord> records = new ArrayList<>();
    public final String deviceId = "stand-in-device";

    public StandInHealthStore(Bundle profile) {
        this.profile = profile;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public Bundle getInfo() {
        return new Bundle(profile);
    }

    /** The values of the records kept under a data type. */
    public List<ContentValues> valuesOf(String dataType) {
        List<ContentValues> result = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            if (dataTypes.get(i).equals(dataType)) {
                result.add(records.get(i).values);
            }
        }
        return result;
    }

    @Override
    public DeviceManager getDeviceManager() {
        return new DeviceManager.Stub() {
            @Override
            public Device getDevice() {
                return new Device(deviceId);
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
    }

    @Override
    public DataResolver getDataResolver() {
        return new DataResolver.Stub() {
            @Override
            public ServiceRequest queryData(RequestBatch query) {
                for (DataRecord record : query.requests) {
                    dataTypes.add(query.name);
                    records.add(record);
                }
                // An answer that is complete at once (mode 1): status 1 (success) and the count.
                Bundle extras = new Bundle();
                extras.putInt("key", 1);
                extras.putInt("count", query.requests.size());
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInt(0);
                    parcel.writeStrongBinder(null);
                    parcel.writeInt(1);
                    parcel.writeInt(0);
                    parcel.writeInt(0);
                    parcel.writeBundle(extras);
                    parcel.writeParcelable(null, 0);
                    parcel.setDataPosition(0);
                    return ServiceRequest.CREATOR.createFromParcel(parcel);
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
    }
}
