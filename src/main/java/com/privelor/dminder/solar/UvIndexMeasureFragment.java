/*
 * Runs a timed UV index measurement and shows its result. Tapping start shows the progress panel
 * and registers resultReceiver for "UviIndexMeasure" broadcasts. It then starts either a fake or a
 * sensor measurement, chosen by an emulation preference, and starts a countdown timer. When the
 * result broadcast arrives, the receiver unregisters itself and shows either the value, coloured
 * by its level and stored, or an error. onPause cancels a measurement still in progress and
 * returns to the idle layout, and onDestroy stops the timer and unregisters the receiver. The
 * finish button sends the "UVI_MEASURE_FINISHED" action that UviMeasureActivity listens for to
 * close itself.
 */
package com.privelor.dminder.solar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.privelor.components.help.swipeguides.UVSensorSwipeGuideActivity;
import com.privelor.dminder.R;
import com.privelor.dminder.UVINowDetailActivity;
import com.privelor.dminder.model.UviResult;
import com.privelor.solar.UvIndexLevel;

import com.privelor.util.Color;

import app.solar2.UvIndexCountDownTimer;

import app.uv.UviMeasurer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicLong;

import ui.ViewUtils;

import storage.LocationStorage;

public class UvIndexMeasureFragment extends Fragment {

    public static final int ZERO = 0;
    public View progressPanel;
    public View controlPanel;
    public View resultPanel;
    public ImageView resultIcon;
    public TextView controlText;
    public TextView shortHelpText;
    public TextView measuredUviLabel;
    public TextView measuredUviValue;
    public ImageView progressImage;
    public View infoImage;
    /**
     * Set from the latest result: true only when that result reports success.
     */
    public boolean measureSuccess;
    /**
     * Replaced on every start. cancelCountDown stops the previous timer first, so two timers never
     * update the help text at once.
     */
    public CountDownTimer countDownTimer;
    public View finishButton;
    public ImageView guideImage;
    /**
     * Holds the latest measurer; onPause reads its task field to cancel a running measurement.
     */
    public UviMeasurer measurement;
    public final View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Switches to the progress layout and hides the controls, the old result and the
            // finish button until a result arrives.
            ViewUtils.setVisible(true, progressPanel, shortHelpText);
            ViewUtils.setVisible(false, controlPanel, resultPanel, infoImage, finishButton);

            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
            progressImage.startAnimation(shake); // starts animation

            IntentFilter uvIndexMeasureFilter = new IntentFilter("UviIndexMeasure");
            // The receiver is registered before the measurement starts, so a result broadcast sent
            // soon after start is not missed. RECEIVER_NOT_EXPORTED limits it to broadcasts from
            // this app.
            ContextCompat.registerReceiver(getActivity(), resultReceiver, uvIndexMeasureFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

            measurement = new UviMeasurer(getActivity());
            Context measurerContext = measurement.context;
            UviMeasurer.Measurement activeMeasurement;
            // Emulation mode replaces the sensor reading
            if (PreferenceManager.getDefaultSharedPreferences(measurerContext)
                    .getBoolean(measurerContext.getString(R.string.samsung_sensor_emulation_mode_key), false)) {
                activeMeasurement = measurement.new FakeMeasurement(true, null);
            } else {
                activeMeasurement = measurement.new SensorMeasurement(10000L, null);
            }
            // Kept on the measurer so onPause can cancel the running measurement.
            measurement.task = activeMeasurement;
            activeMeasurement.start();

            guideImage.setVisibility(View.GONE);

            cancelCountDown();
            // Reset to 10 before the first text update, so the help text starts at 10 rather than
            // at the field's initial 10000.
            UvIndexMeasureFragment.this.countdown.set(10L);
            // The timer is given this fragment, 10000L and 300L.
            countDownTimer = new UvIndexCountDownTimer(UvIndexMeasureFragment.this, 10000L, 300L);
            updateCountdownText();
            countDownTimer.start();
        }

    };
    /**
     * Read by updateCountdownText when it formats the help text.
     */
    public final AtomicLong countdown = new AtomicLong(10000L);
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Unregister first so a repeated broadcast is not handled twice. The exception is
                // swallowed because onDestroy may already have unregistered it.
                getActivity().unregisterReceiver(resultReceiver);
            } catch (Exception ignored) {}
            controlText.setText(R.string.restart);

            // The broadcast must carry a UviResult under "result"; without it the next line throws
            // a NullPointerException.
            UviResult result = (UviResult) intent.getSerializableExtra("result");

            measureSuccess = result.isSuccess();
            if (measureSuccess) {
                infoImage.setVisibility(View.VISIBLE);
            } else {
                infoImage.setVisibility(View.INVISIBLE);
            }

            // Swaps the progress layout for the result layout in both the success and the failure
            // case; only the contents differ.
            ViewUtils.setVisible(true, resultPanel, controlPanel, finishButton);
            ViewUtils.setVisible(false, progressPanel, shortHelpText);

            if (result.isSuccess()) {
                resultIcon.setImageResource(R.drawable.success_icon);
                measuredUviLabel.setVisibility(View.VISIBLE);
                UvIndexLevel indexLevel = result.toUVIndex();

                // The value is rounded to one decimal place, half up, and toPlainString keeps that
                // scale, so a reading of 7 shows as "7.0".
                BigDecimal uv = new BigDecimal(result.getUvIndex()).setScale(1, RoundingMode.HALF_UP);

                measuredUviValue.setText(uv.toPlainString());
                Color colorRgb = indexLevel.getColor();
                measuredUviValue.setTextColor(android.graphics.Color.rgb(colorRgb.red, colorRgb.green, colorRgb.blue));
                // Only successful results are stored; failures just show the error text.
                LocationStorage.storeUviResult(result, getActivity());
            } else {
                resultIcon.setImageResource(R.drawable.error_icon);
                measuredUviLabel.setVisibility(View.GONE);
                measuredUviValue.setText(R.string.could_not_detect_uv);
                measuredUviValue.setTextColor(getResources().getColor(android.R.color.holo_red_light));
            }
        }
    };

    public UvIndexMeasureFragment() {
    }

    /**
     * Safe to call before any measurement has started, which is why start, onPause and onDestroy
     * can all call it unconditionally.
     */
    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Hides progress and result views, shows control panel
     */
    public void showIdleState() {
        // Restores the help text, which the countdown had overwritten.
        shortHelpText.setText(R.string.measure_uvi_help);
        controlPanel.setVisibility(View.VISIBLE);
        ViewUtils.setVisible(false, progressPanel, resultPanel, infoImage, finishButton);
    }

    public final void updateCountdownText() {
        // The current countdown value is inserted into the uv_detection_count_down string.
        shortHelpText.setText(getString(R.string.uv_detection_count_down, countdown.get()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_measure_uvi, container, false);

        View startButton = rootView.findViewById(R.id.start_uvi_measure_btn);
        measuredUviLabel = rootView.findViewById(R.id.measured_uvi_label);
        measuredUviValue = rootView.findViewById(R.id.measured_uvi_value);
        progressImage = rootView.findViewById(R.id.progress);
        progressPanel = rootView.findViewById(R.id.progress_panel);
        controlPanel = rootView.findViewById(R.id.control_panel);
        resultPanel = rootView.findViewById(R.id.result_panel);
        resultIcon = rootView.findViewById(R.id.result_icon);
        controlText = controlPanel.findViewById(R.id.control_text);
        shortHelpText = rootView.findViewById(R.id.short_help_text);
        finishButton = rootView.findViewById(R.id.finish_button);
        infoImage = rootView.findViewById(R.id.infoImage);
        guideImage = rootView.findViewById(R.id.guide_image);

        startButton.setOnClickListener(startClickListener);

        // Every newly created view starts idle, whatever state an earlier view was in.
        showIdleState();

        // Show the sensor guide on the first visits
        Context context = getActivity();
        // The guide opens while the stored count is at most 3, so it appears on the first four
        // visits. The count is read again and written with commit, which saves it before the
        // method continues.
        if (context.getSharedPreferences("LocationStorePrefs", Context.MODE_PRIVATE).getInt("uvi_tutorial_views", 0) <= 3) {
            startActivity(new Intent(getActivity(), UVSensorSwipeGuideActivity.class));
            SharedPreferences preferences = getActivity().getSharedPreferences("LocationStorePrefs", Context.MODE_PRIVATE);
            int tutorialViews = preferences.getInt("uvi_tutorial_views", 0);
            preferences.edit().putInt("uvi_tutorial_views", tutorialViews + 1).commit();
        }

        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UVSensorSwipeGuideActivity.class));
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the action that UviMeasureActivity's finishReceiver filters on.
                getActivity().sendBroadcast(new Intent("UVI_MEASURE_FINISHED"));
            }
        });

        infoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), UVINowDetailActivity.class));
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountDown();
        try {
            // Exceptions are swallowed because the receiver may never have been registered, or may
            // already have unregistered itself in onReceive.
            getActivity().unregisterReceiver(resultReceiver);
        } catch (Exception ignored) {}
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a running measurement (progress shown) is cancelled and reset; a shown result stays.
        if (measurement != null && progressPanel.getVisibility() == View.VISIBLE) {
            // The task may be null even when a measurer exists, so it is checked before
            // cancelling.
            UviMeasurer.Measurement current = measurement.task;
            if (current != null) {
                current.cancel();
            }
            cancelCountDown();
            showIdleState();
        }
    }

}
