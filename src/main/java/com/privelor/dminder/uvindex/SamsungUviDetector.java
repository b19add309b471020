/*
 * Measures the UV index once and reports the outcome as a broadcast with UVI_INDEX_MEASURE_ACTION,
 * whose result extra holds either a successful UviResult or an error. detectUvi chooses an
 * emulated detector when the emulation preference is set, otherwise a real sensor detector, and
 * keeps it so cancel can reach it. The sensor path registers a listener and posts a timeout that
 * unregisters it; the emulated path waits five seconds and then broadcasts a random index or a
 * failure.
 */
package com.privelor.dminder.uvindex;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.privelor.dminder.model.UviResult;
import com.samsung.android.sdk.sensorextension.SensorExtension;

import java.util.Random;

import sensor.SensorTypeMap;
import sensor.UvSample;
import sensor.UvSampleCallback;

public class SamsungUviDetector {

    private Context context;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the detector must be
     * built on a thread that has one; timeouts are posted to it.
     */
    private Handler handler;
    /**
     * Shared by the timeout, the sample callback that removes it, and cancel.
     */
    private Runnable timeoutRunnable;
    private UviDetector uviDetector;

    public static final String UVI_INDEX_MEASURE_ACTION = "UviIndexMeasure";
    public static final String BUNDLE_KEY_RESULT = "result";

    public SamsungUviDetector(Context context) {
        this.context = context;
        handler = new Handler();
    }

    /**
     * success matters only in emulation mode, where it chooses a result or a failure; timeout in
     * milliseconds matters only for the real sensor. Calling again replaces the stored detector.
     */
    public void detectUvi(long timeout, boolean success){
        uviDetector = getUviDetector(timeout, success);
        uviDetector.startDetection();
    }

    private UviDetector getUviDetector(long timeout, boolean success) {
        if (SamsungUVIndexProvider.isSamsungSesnorEmulated(context)){
            return new MockUviDetector(success);
        } else {
            return new SensorUviDetector(timeout);
        }
    }

    public void cancel() {
        if (uviDetector != null){
            uviDetector.cancel();
        }
    }

    private interface UviDetector {
        void startDetection();
        void cancel();
    }

    private class SensorUviDetector implements UviDetector{
        private Context context = getApplicationContext();
        private long timeout;

        private SensorUviDetector(long timeout) {
            this.timeout = timeout;
        }

        public void startDetection() {
            if  (!SamsungUVIndexProvider.isUVSensorAvailableOrEmulated(context)){
                onFailedToMeasureUVIndex(context.getApplicationContext());
                return;
            }
            final sensor.SensorExtension ssensorExtension = new sensor.SensorExtension();
            final SensorExtension sensorManager;
            final SensorTypeMap uviSensor;
            try {
                ssensorExtension.initialize(this.context);
                sensorManager = new SensorExtension(this.context, ssensorExtension);
                // Uses the same sensor type number 1 that SamsungUVIndexProvider checks with
                // isSupported.
                uviSensor = sensorManager.createSensor(1);
                final UvSampleCallback eventListener = createUviEventListener(getApplicationContext());
                timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sensorManager.unregister(eventListener, uviSensor);
                    }
                };
                // When the timeout fires, it only unregisters the listener and sends no broadcast.
                handler.postDelayed(timeoutRunnable, timeout);
                sensorManager.register(eventListener, uviSensor);
            } catch (Exception e) {
               onFailedToMeasureUVIndex(this.context);
            }
        }

        /**
         * Running the removed timeout now unregisters the listener at once; clearing the field
         * makes a second cancel do nothing.
         */
        public void cancel() {
            if (timeoutRunnable != null){
                handler.removeCallbacks(timeoutRunnable);
                timeoutRunnable.run();
                timeoutRunnable = null;
            }
        }
    }

    private Context getApplicationContext(){
        return context.getApplicationContext();
    }


    private class MockUviDetector implements UviDetector{
        private boolean emulateSuccess;
        /**
         * Checked in onPostExecute on the main thread, so a cancel during the wait suppresses the
         * broadcast but does not stop the sleep.
         */
        private boolean canceled= false;

        private MockUviDetector(boolean success) {
            this.emulateSuccess = success;
        }

        @Override
        public void startDetection() {
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                       //ignore
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (canceled){
                        return;
                    }
                    if (emulateSuccess){
                        // nextFloat lies in [0,1), so the emulated index lies in [3,12); for
                        // example, 0.5 gives 7.5.
                        float uvIndex = 3 + new Random(System.currentTimeMillis()).nextFloat()*9;
                         broadcastSuccessResult(uvIndex, SensorResultAccuracy.SENSOR_STATUS_ACCURACY_MID, System.currentTimeMillis(), getApplicationContext());
                    } else {
                        onFailedToMeasureUVIndex(getApplicationContext());
                    }


                }
            }.execute();

        }

        @Override
        public void cancel() {
            canceled = true;
        }
    }

    /**
     * Accuracy codes sent with a result; the emulated path always reports MID, and the sensor path
     * passes the sample's state.
     */
    public interface SensorResultAccuracy{
        int SENSOR_STATUS_UNRELIABLE= 0;
        int SENSOR_STATUS_ACCURACY_LOW = 1;
        int SENSOR_STATUS_ACCURACY_MID = 2;
        int SENSOR_STATUS_ACCURACY_HIGH = 3;
    }

    private UvSampleCallback createUviEventListener(final Context context) {
        return new UvSampleCallback() {
            @Override
            public void onSample(UvSample ssensorEvent) {
                // Each sample removes the pending timeout and broadcasts values[0] as the index,
                // with the sample's state as its accuracy.
                handler.removeCallbacks(timeoutRunnable);
                broadcastSuccessResult(ssensorEvent.values[0], ssensorEvent.state, ssensorEvent.timestamp, context);
            }
        };
    }

    private void broadcastSuccessResult(float uvIndex, int accuracy, long timestamp, Context context) {
        context.sendBroadcast(new Intent(UVI_INDEX_MEASURE_ACTION).putExtra(BUNDLE_KEY_RESULT, UviResult.success(uvIndex, accuracy, timestamp)));
    }

    private void onFailedToMeasureUVIndex(Context context) {
        context.sendBroadcast(new Intent(UVI_INDEX_MEASURE_ACTION).putExtra(BUNDLE_KEY_RESULT, UviResult.error()));
    }
}
