/*
 * Takes UV index measurements and reports each outcome as a broadcast instead of a return value.
 * FakeMeasurement sleeps five seconds on a background task, then broadcasts a random value or an
 * error. SensorMeasurement checks support, registers a UviResultListener for sensor type 1 and
 * posts a timeout that unregisters it. The timeoutTask field is shared with UviResultListener,
 * which removes it from the handler when a sample arrives. The no-argument Handler binds to the
 * constructing thread's Looper, so the constructor must run on a thread that has one.
 */
package app.uv;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import com.privelor.dminder.model.UviResult;

import java.util.Random;

import sensor.SensorExtension;
import sensor.SensorTypeMap;

/**
 * This class allows you to get a UV Index measure.
 * <p>
 * Results are broadcast with the action "UviIndexMeasure", carrying a UviResult in the
 * "result" extra.
 */
public class UviMeasurer {

    public final Context context;
    public final Handler handler;
    /**
     * Set by SensorMeasurement.start and cleared by cancel; UviResultListener reads it to drop the
     * pending timeout.
     */
    public Runnable timeoutTask;
    public Measurement task;

    public UviMeasurer(Context context) {
        this.context = context;
        this.handler = new Handler();
    }

    public static Context getAppContext(UviMeasurer measurer) {
        return measurer.context.getApplicationContext();
    }

    public static void sendError(UviMeasurer measurer, Context context) {
        context.sendBroadcast(new Intent("UviIndexMeasure")
                .putExtra("result", UviResult.error()));
    }

    /**
     * State and timestamp are passed unchanged into UviResult.success.
     */
    public static void sendResult(UviMeasurer measurer, float uviValue, int state, long timestamp,
            Context context) {
        context.sendBroadcast(new Intent("UviIndexMeasure")
                .putExtra("result",
                        UviResult.success(uviValue, state, timestamp)));
    }

    public interface Measurement {

        void start();

        void cancel();
    }

    /**
     * Simulates a measurement, delivering a random value or an error after five seconds.
     */
    public class FakeMeasurement implements Measurement {
        public final boolean success;
        /**
         * Checked only in onPostExecute, so cancel suppresses the broadcast but does not shorten
         * the five-second sleep.
         */
        public boolean cancelled = false;

        public FakeMeasurement(boolean success, UviResultListener listener) {
            this.success = success;
        }

        @Override
        public void start() {

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // Interruption is ignored, so onPostExecute still runs and broadcasts
                        // unless cancelled.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (!cancelled) {
                        if (success) {
                            // nextFloat is in [0, 1), so the value lies in [3, 12); for example,
                            // 0.5 gives 3 + 4.5 = 7.5. The state is always 2.
                            sendResult(UviMeasurer.this,
                                    3f + new Random(System.currentTimeMillis()).nextFloat() * 9f,
                                    2, System.currentTimeMillis(), getAppContext(UviMeasurer.this));
                        } else {
                            sendError(UviMeasurer.this, getAppContext(UviMeasurer.this));
                        }
                    }
                }

            }.execute();


        }

        @Override
        public void cancel() {
            cancelled = true;
        }

    }

    public class SensorMeasurement implements Measurement {

        /**
         * The application context is captured once, when the measurement object is created.
         */
        public final Context context = UviMeasurer.this.context.getApplicationContext();
        public final long timeoutMillis;

        public SensorMeasurement(long timeoutMillis, UviResultListener listener) {
            this.timeoutMillis = timeoutMillis;
        }


        @Override
        public void start() {

            // On an unsupported device, an error is broadcast and the sensor is never touched.
            if (!SensorSupport.isSupported(context)) {
                sendError(UviMeasurer.this, context.getApplicationContext());
                return;
            }

            final SensorExtension sensorExtension = new SensorExtension();
            try {
                sensorExtension.initialize(context);
                final com.samsung.android.sdk.sensorextension.SensorExtension sensorManager =
                        new com.samsung.android.sdk.sensorextension.SensorExtension(context, sensorExtension);
                final SensorTypeMap sensorTypeMap = sensorManager.createSensor(1);
                final UviResultListener listener =
                        new UviResultListener(UviMeasurer.this, getAppContext(UviMeasurer.this));
                // Unregisters the listener once the timeout elapses.
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        sensorManager.unregister(listener, sensorTypeMap);
                    }
                };

                // The timeout is posted before registering, so a sample delivered right after
                // registration can already remove it.
                handler.postDelayed(timeoutTask, timeoutMillis);

                sensorManager.register(
                        listener,
                        sensorTypeMap);
            } catch (Exception e) {
                // Any exception from initialising, creating the sensor or registering ends in an
                // error broadcast.
                sendError(UviMeasurer.this, context);
            }
        }

        @Override
        public void cancel() {
            // Removes the pending timeout and runs it at once to unregister immediately. Nulling
            // it makes a repeated cancel, or a cancel before start, do nothing.
            if (timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
                timeoutTask.run();
                timeoutTask = null;
            }
        }

    }
}
