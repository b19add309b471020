/*
 * Stand-in for the Samsung Health SDK (com.samsung.android.sdk.healthdata), which is not served.
 * HealthDataResolver: inserts records into the connected store.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.RemoteException;

import app.health.ConnectionManager;
import healthdata.ipc.RequestBatch;
import healthdata.ipc.ServiceRequest;

public class HealthDataResolver {

    public static class InsertRequest {
        final RequestBatch batch;

        InsertRequest(String dataType) {
            this.batch = new RequestBatch(dataType);
        }

        public void addHealthData(HealthData data) {
            if (data.record.sourceDevice == null) {
                throw new IllegalArgumentException("source device is not set");
            }
            batch.requests.add(data.record);
        }

        public static class Builder {
            private String dataType;

            public Builder setDataType(String dataType) {
                this.dataType = dataType;
                return this;
            }

            public InsertRequest build() {
                return new InsertRequest(dataType);
            }
        }
    }

    private final HealthDataStore store;

    /**
     * The handler is ignored in this stub, so results reach their listener on the main thread (see
     * HealthResultHolder), unlike the SDK, which uses the handler it is given for delivering
     * results.
     */
    public HealthDataResolver(HealthDataStore store, Handler handler) {
        this.store = store;
    }

    /**
     * The records are written to the bound store at once on the calling thread, before any
     * listener is set, whereas the SDK's insert runs asynchronously.
     */
    public HealthResultHolder<HealthResultHolder.BaseResult> insert(InsertRequest request) {
        try {
            ServiceRequest answer = ConnectionManager.getRemoteStore(store.connection).getDataResolver()
                    .queryData(request.batch);
            return new HealthResultHolder<>(new HealthResultHolder.BaseResult(answer.extras.getInt("key"),
                    answer.extras.getInt("count")));
        } catch (RemoteException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
