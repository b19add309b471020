/*
 * Stand-in for the Samsung Health SDK (com.samsung.android.sdk.healthdata), which is not served.
 * HealthResultHolder: a result that reaches its listener on the main thread.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Handler;
import android.os.Looper;

public class HealthResultHolder<T extends HealthResultHolder.BaseResult> {

    public interface ResultListener<T extends BaseResult> {
        void onResult(T result);
    }

    public static class BaseResult {
        private final int status;
        private final int count;

        public BaseResult(int status, int count) {
            this.status = status;
            this.count = count;
        }

        @Override
        public String toString() {
            return "BaseResult{status=" + status + ", count=" + count + "}";
        }
    }

    private final T result;

    HealthResultHolder(T result) {
        this.result = result;
    }

    public void setResultListener(final ResultListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }
}
