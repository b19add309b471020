/*
 * Receives UV samples. For each one, it cancels the measurer's pending timeout and broadcasts
 * values[0] with the sample's state and timestamp.
 */
package app.uv;

import android.content.Context;

import sensor.UvSample;
import sensor.UvSampleCallback;

/**
 * Listens to sensor results and broadcasts them as UviResult objects.
 */
public class UviResultListener extends UvSampleCallback {

    public final Context context;
    public final UviMeasurer measurer;

    public UviResultListener(UviMeasurer measurer, Context context) {
        this.measurer = measurer;
        this.context = context;
    }

    @Override
    public void onSample(UvSample result) {

        // Only the timeout is cancelled; the listener stays registered, so later samples are
        // broadcast as well.
        measurer.handler.removeCallbacks(measurer.timeoutTask);

        UviMeasurer.sendResult(measurer, result.values[0], result.state, result.timestamp,
                context);
    }
}
