/*
 * Shows a running sun-exposure timer inside an activity that must implement TimerHandler, drawing
 * every value from the handler's timer display and settings objects. The handler pushes per-field
 * updates through onDisplayChange(TimerField) while the fragment is registered as a listener. On
 * screen, time is shown either by the Chronometer counting up or by a CountDownTimer writing
 * remaining time into it. Gestures on the dial switch between these modes, ask to confirm a
 * turnover, or end the timer. A burn warning is scheduled as an alarm broadcast to a receiver
 * registered in onResume. onPause drops that receiver and schedules background alarms for the
 * warning and timer end, which the next onResume cancels again, and the alarm and turnover flags
 * survive recreation through the saved instance state.
 */
package com.privelor.dminder.timer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.components.ProgressDialView;
import com.privelor.dminder.R;
import com.privelor.dminder.events.SimpleGestureDetector;
import com.privelor.dminder.home.MeasureSystem;
import com.privelor.dminder.utils.ColorAdapter;
import com.privelor.dminder.utils.SystemClock;
import com.privelor.dminder.uvindex.SamsungUVIndexProvider;
import com.privelor.solar.GeneralGeoLocation;
import com.privelor.solar.UVIndex;
import com.privelor.solar.timer.TimerDisplayChangeListener;
import com.privelor.solar.timer.TimerField;
import com.privelor.util.DateUtils;
import com.privelor.util.LocationDisplayNameResolver;
import com.privelor.util.UnitConverter;

import java.util.Date;

/**
 * Receives field-level display changes from the host, so it must be registered with the handler to
 * stay current.
 */
public class RunningTimerFragment extends Fragment implements TimerDisplayChangeListener {


    private static final String TAG = RunningTimerFragment.class.getSimpleName();

    private TimerHandler timerHandler;

    private TextView locationView;
    private TextView altitudeView;
    private TextView uvIndexView;
    private TextView ozoneView;
    private TextView rateView;
    private TextView generatedDView;
    private TextView exposedSkinView;
    private TextView progressView;
    private TextView elevationAngleView;
    private TextView recommendedTimeView;
    private TextView overcastPctView;
    private ProgressDialView progressDial;
    private Chronometer chronometer;
    private CountDownTimer countDownTimer;
    private BroadcastReceiver receiver;
    /**
     * True once setupWarningAlarm has either scheduled the foreground alarm or decided there is
     * none; stops each onResume from scheduling again, and is cleared only by resetBurnWarning.
     */
    private boolean alarmCreated = false;
    /**
     * Moment the burn warning is due, on the scale returned by SystemClock.elapsedTimeAfter;
     * compared against that same scale when deciding on late or background warnings.
     */
    private long warnTimeAlarmAt;
    /**
     * Set once the warning dialog has been raised, or when there is nothing to warn about, so the
     * late-delivery path in setupWarningAlarm does not show it twice.
     */
    private boolean userIsNotifiedAboutBurningTime = false;
    /**
     * Null until the user confirms turning over; when set, it changes both the warning delay and
     * the warning dialog text.
     */
    private Date turnedOverAt = null;
    /**
     * Set by timerDidStop so that a later onPause does not schedule background alarms for a
     * finished timer.
     */
    private boolean timerStopped = false;

    View.OnClickListener exposedSkinViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The exposed-skin value can be edited only while the timer display reports it is not
            // running.
            if (isChangingExposedSkinEnabled()) exposedSkinViewClicked();
        }
    };

    View.OnClickListener uvIndexViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            timerHandler.onUVILabelClicked(RunningTimerFragment.this);
        }
    };

    Chronometer.OnChronometerTickListener chronometerTickListener = new Chronometer.OnChronometerTickListener(){
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // Each chronometer tick asks the host to refresh, which is how the display fields keep
            // moving while counting up.
            timerHandler.refreshDisplay();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer_view, container, false);

        locationView = (TextView)view.findViewById(R.id.current_location);
        altitudeView = (TextView) view.findViewById(R.id.current_altitude);
        uvIndexView = (TextView)view.findViewById(R.id.uv_index);
        // The UV label is clickable only when a UV sensor is available or emulated; otherwise it
        // is display-only.
        if (SamsungUVIndexProvider.isUVSensorAvailableOrEmulated(getActivity())) {
            uvIndexView.setOnClickListener(uvIndexViewClickListener);
        }
        ozoneView = (TextView)view.findViewById(R.id.ozone_value);
        elevationAngleView = (TextView)view.findViewById(R.id.elevationAngle);
        rateView = (TextView)view.findViewById(R.id.current_generation_rate);
        generatedDView = (TextView)view.findViewById(R.id.timer_generated_d);

        progressView = (TextView)view.findViewById(R.id.timer_progress);
        recommendedTimeView = (TextView)view.findViewById(R.id.recommended_time);
        overcastPctView = (TextView)view.findViewById(R.id.overcast_pct);
        exposedSkinView = (TextView)view.findViewById(R.id.timer_exposed_skin_pct);
        exposedSkinView.setOnClickListener(exposedSkinViewClickListener);

        TextView breakInstructionView = (TextView)view.findViewById(R.id.nextTimerInstruction);
        breakInstructionView.setText(getString(R.string.stopTheTimerText));

        progressDial = (ProgressDialView)view.findViewById(R.id.progressWheel);
        chronometer = (Chronometer)view.findViewById(R.id.chronometer);
        chronometer.setOnChronometerTickListener(chronometerTickListener);

        final SimpleGestureDetector gestureDetector = new SimpleGestureDetector(getActivity(), new SimpleGestureDetector.SimpleGestureListener() {
            @Override
            public void onSwipe(int direction) {
                // direction codes as reported by SimpleGestureDetector
                switch (direction) {
                    // Local clock mode is switched first, then the host is told, so timerCountUp
                    // and timerCountDown still see the old mode in their early-return checks.
                    case 1:
                        timerCountUp();
                        timerHandler.onCountDownChanged(false);
                        break;
                    case 2:
                        timerCountDown();
                        timerHandler.onCountDownChanged(true);
                        break;
                    // Both of these directions open the same turnover confirmation; being the last
                    // case, no break is needed.
                    case 3:
                    case 4:
                        confirmTurnover();
                }
            }

            // Double tap and long press both end the timer outright, with no confirmation.
            @Override
            public void onDoubleTap() {
                timerHandler.onTimerEnd();
            }

            @Override
            public void onLongPress() {
                timerHandler.onTimerEnd();
            }
        });

        View timerDialView = view.findViewById(R.id.timer_dial_view);
        timerDialView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The allowed swipe distance follows the dial's current height on every event;
                // returning true consumes all touches so the detector receives the whole gesture
                // sequence.
                gestureDetector.setSwipeMaxDistance(view.getHeight());
                gestureDetector.onTouchEvent(motionEvent);
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the burn-warning receiver, since the activity it was registered on is going away.
        unregisterAlarms();
    }

    /**
     * Before a turnover, asks for a yes/no confirmation; after one, only tells the user it already
     * happened.
     */
    private void confirmTurnover() {
        if (!hasTurnedOver()){
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.turnover_confirmation_title))
                    .setMessage(getString(R.string.turnover_confirmation_message))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Checked again at click time because the burn-warning dialog can also
                            // record a turnover while this dialog is open.
                            if (!hasTurnedOver()) {
                                sunbatherTurnedOver();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.turnover_confirmation_title))
                    .setMessage(getString(R.string.turnover_has_already))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }})
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }


    /**
     * Builds a fresh receiver on every call and registers it for the foreground warning action
     * while attached, then schedules the alarm only if none has been created. If the alarm was
     * created earlier and its time has passed without the user being notified, for example because
     * it fired while paused with no receiver registered, the receiver is invoked directly to show
     * the warning late.
     */
    private void setupWarningAlarm() {

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                // A warning arriving after the timer ended is ignored.
                if (timerHandler.isTimerEnded()) return;
                timerHandler.onWarningUserAboutBurningTime();
                userIsNotifiedAboutBurningTime = true;

                int messageId = hasTurnedOver() ?
                        R.string.message_burn_warning_after_turnover_dialog :
                        R.string.message_burn_warning_dialog;
                new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.title_burn_warning_dialog))
                    .setMessage(getString(messageId))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Before a turnover, "yes" records the turnover and reschedules the
                            // warning; after it, "yes" ends the timer.
                            if (!hasTurnedOver()) {
                                sunbatherTurnedOver();
                            } else {
                                timerHandler.onTimerEnd();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) { }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            }
        };

        if (isAdded()) {
            getActivity().registerReceiver(receiver,
                    new IntentFilter(getString(R.string.burn_warning_foreground_action)));
        }

        if (!alarmCreated) {
            // With no recommended time there is nothing to warn about, so no alarm is set.
            if (timerHandler.getTimerDisplay().getRecommendedTime() != null) {
                warnTimeAlarmAt = SystemClock.elapsedTimeAfter(getWarningTimeInMilliseconds());
                // Request code 0 with the foreground action; timerDidStop rebuilds an equal
                // PendingIntent, which is what lets AlarmManager.cancel match this alarm.
                PendingIntent intent = PendingIntent.getBroadcast(getActivity(), 0,
                        new Intent(getString(R.string.burn_warning_foreground_action)), 0);
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, warnTimeAlarmAt, intent);
            } else {
                // Placing the time one second in the past and marking the user notified makes both
                // the late-delivery check and the background burn alarm in
                // createBackgroundNotifications skip it.
                warnTimeAlarmAt = SystemClock.elapsedTimeAfter(-1000);
                userIsNotifiedAboutBurningTime = true;
            }
            alarmCreated = true;
        } else if (warnTimeAlarmAt < SystemClock.elapsedTimeAfter(0) && !userIsNotifiedAboutBurningTime) {
            receiver.onReceive(getActivity(), new Intent());
        }
    }

    /**
     * Delay from now until the burn warning should fire, in milliseconds
     */
    private long getWarningTimeInMilliseconds() {
        long timeInMilliseconds = ((Integer)timerHandler.getTimerDisplay().getRecommendedTime().getMinimum()) * 60 * 1000;

        if (!hasTurnedOver()) {
            timeInMilliseconds = timeInMilliseconds - timerHandler.getTimerDisplay().getElapsedTimeInMillis();
        }
        return timeInMilliseconds;
    }

    private boolean hasTurnedOver() {
        return turnedOverAt != null;
    }

    /**
     * Only unregisters the receiver; alarms set through AlarmManager are left alone. Unregistering
     * a receiver that is not registered throws, which is swallowed here.
     */
    private void unregisterAlarms() {
        if (isAdded()) {
            try {
                getActivity().unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.d(TAG, "muffling exception unregistering receiver..");
            }
        }
    }

    /**
     * Background warning alarm; the action differs from the foreground one, so the two
     * PendingIntents are distinct even with the same request code 0.
     */
    private PendingIntent prepareBurnTimeNotificationIntent() {
        return PendingIntent.getBroadcast(getActivity(), 0,
                new Intent(getString(R.string.burn_warning_background_action)), 0);
    }

    /**
     * Background timer-end alarm; built the same way for scheduling and for cancelling, so cancel
     * matches it.
     */
    private PendingIntent prepareTimerEndNotificationIntent() {
        return PendingIntent.getBroadcast(getActivity(), 0,
                new Intent(getString(R.string.timer_end_background_action)), 0);
    }

    /**
     * timerEndsAt is now plus the remaining time. The burn alarm is added only if it falls before
     * the end and is not already past: with now 1,000,000 and 600,000 ms remaining, the end is at
     * 1,600,000, so a warning at 1,300,000 is scheduled and one at 900,000 is skipped.
     */
    private void createBackgroundNotifications() {
        if (timerStopped) return;
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        long timerEndsAt = SystemClock.elapsedTimeAfter(timerHandler.getTimerDisplay().getRemainingTimeInMillis());

        if (warnTimeAlarmAt < timerEndsAt && warnTimeAlarmAt >= SystemClock.elapsedTimeAfter(0)) {
            Log.d(TAG, "create background alarm about sun burn...");
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, warnTimeAlarmAt, prepareBurnTimeNotificationIntent());
        }

        Log.d(TAG, "create background alarm about timer end ...");
        // The end alarm is set whenever the timer has not been stopped.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timerEndsAt, prepareTimerEndNotificationIntent());
    }

    /**
     * Called from onResume so that, once the fragment is visible again, the alarms set in onPause
     * do not also fire.
     */
    private void cancelBackgroundNotifications() {
        Log.d(TAG, "Cancel background alarm ...");
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(prepareBurnTimeNotificationIntent());
        alarmManager.cancel(prepareTimerEndNotificationIntent());
    }

    /**
     * Cancels the foreground warning alarm and both background alarms, and marks the timer stopped
     * so onPause does not reschedule them.
     */
    public void timerDidStop() {

        // cancel burn warning
        PendingIntent intent = PendingIntent.getBroadcast(getActivity(), 0,
                new Intent(getString(R.string.burn_warning_foreground_action)), 0);
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent); // cancel the alarm

        // cancel background notifications
        cancelBackgroundNotifications();

        timerStopped = true;
    }

    /**
     * Records the turnover time and restarts the warning cycle, but only while attached, since
     * scheduling needs the activity; any failure is logged rather than thrown.
     */
    private void sunbatherTurnedOver() {
        try {
            if (isAdded()) {
                Log.i(TAG, "turnover was confirmed, resetting burn warning..");
                turnedOverAt = new Date();
                resetBurnWarning();
            }
        } catch (Exception e) {
            Log.e(TAG, "exception resetting burn warning", e);
        }
    }

    /**
     * Both flags are cleared so setupWarningAlarm schedules a new alarm from the turnover delay.
     * The old receiver is unregistered first, because setupWarningAlarm overwrites the field with
     * a new one and the old registration could no longer be removed.
     */
    private void resetBurnWarning() {
        alarmCreated = false;
        userIsNotifiedAboutBurningTime = false;
        unregisterAlarms();
        setupWarningAlarm();
    }

    /**
     * The host activity must implement TimerHandler; otherwise attachment fails with a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            timerHandler = (TimerHandler)activity;
            timerHandler.registerListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TimerHandler");
        }
    }


    /**
     * Order matters: fields are redrawn and the clock restarted, the listener registered, the
     * warning set up (possibly firing a late one), and only then are the background alarms from
     * onPause cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();
        onDisplayChange();
        timerHandler.registerListener(this);
        setupWarningAlarm();
        cancelBackgroundNotifications();
    }

    /**
     * Stops display updates and the warning receiver, cancels any countdown so its ticks stop
     * writing to the chronometer, then hands reminders over to background alarms.
     */
    @Override
    public void onPause() {
        super.onPause();
        timerHandler.unRegisterListener(this);
        unregisterAlarms();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        createBackgroundNotifications();
    }

    /**
     * The "alarmStopped" key holds timerStopped; the turnover time is stored only when one exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("alarmCreated", alarmCreated);
        outState.putBoolean("alarmStopped", timerStopped);
        outState.putBoolean("userIsNotifiedAboutBurningTime", userIsNotifiedAboutBurningTime);
        outState.putLong("alarmTime", warnTimeAlarmAt);
        if (turnedOverAt != null) outState.putLong("turnedOverAt", turnedOverAt.getTime());
    }

    /**
     * Runs before onResume, so the restored flags are in place when setupWarningAlarm decides
     * whether to reschedule or deliver late; without a saved bundle the field defaults stay.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) return;
        alarmCreated = savedInstanceState.getBoolean("alarmCreated", false);
        timerStopped = savedInstanceState.getBoolean("alarmStopped", false);
        userIsNotifiedAboutBurningTime = savedInstanceState.getBoolean("userIsNotifiedAboutBurningTime", false);
        warnTimeAlarmAt = savedInstanceState.getLong("alarmTime", 0);
        if (savedInstanceState.containsKey("turnedOverAt")) {
            turnedOverAt = new Date(savedInstanceState.getLong("turnedOverAt"));
        }
    }

    private boolean isChangingExposedSkinEnabled() {
        return !timerHandler.getTimerDisplay().isRunning();
    }

    /**
     * Redraws every field, then restarts whichever clock matches the current mode. When counting
     * up, the base is set to now minus elapsed, so 125,000 ms elapsed shows as 02:05.
     */
    private void onDisplayChange() {
        onDisplayChange(TimerField.ExposedSkin);
        onDisplayChange(TimerField.Location);
        onDisplayChange(TimerField.UVIndex);
        onDisplayChange(TimerField.Ozone);
        onDisplayChange(TimerField.ElevationAngle);
        onDisplayChange(TimerField.RecommendedTime);
        onDisplayChange(TimerField.Progress);
        onDisplayChange(TimerField.Overcast);

        if (timerHandler.getTimerDisplay().isRunning()) {
            long elapsedTimeMin = timerHandler.getTimerDisplay().getElapsedTimeInMillis() / 60000;
            Log.i("Timer", "ElapsedTime " + elapsedTimeMin + " mins");
            if (timerHandler.getTimerDisplay().isCountDown()) {
                chronometer.stop();
                startCountDownTimer();
            } else {
                chronometer.setBase(SystemClock.elapsedTimeAfter(-timerHandler.getTimerDisplay().getElapsedTimeInMillis()));
                chronometer.start();
            }
        }
    }


    /**
     * Each case redraws one view from the handler; a field with no case here changes nothing.
     */
    @Override
    public void onDisplayChange(TimerField timerField) {
        Log.d("TimerView", "DisplayChanged....");
        switch(timerField) {
            case Location:
                updateLocation();
                break;
            case UVIndex:
                // The numeric UV setting is mapped to a UVIndex value, which supplies both the
                // label text and its color.
                UVIndex uvIndex = UVIndex.getByValue(timerHandler.getTimerSettings().getUvIndex());
                uvIndexView.setText(uvIndex.toString());
                uvIndexView.setTextColor(ColorAdapter.toAndroidColor(uvIndex.getColor()));
                break;
            case Ozone:
                ozoneView.setText(timerHandler.getTimerSettings().getOzone() + " ");
                break;
            case Overcast:
                overcastPctView.setText(timerHandler.getTimerSettings().getOvercast() + "%");
                break;
            case ElevationAngle:
                // Shown in whole degrees, rounded.
                elevationAngleView.setText(Math.round(timerHandler.getTimerSettings().getCurrentElevationAngle()) + "°");
                break;
            case ExposedSkin:
                exposedSkinView.setText(timerHandler.getTimerSettings().getPercentageOfExposedSkin() + "%");
                break;
            case RecommendedTime:
                // A null recommended time shows the "unknown" text instead of a number of minutes.
                if (timerHandler.getTimerDisplay().getRecommendedTimeInMinutes() != null){
                    recommendedTimeView.setText(timerHandler.getTimerDisplay().getRecommendedTimeInMinutes() + " " +
                            getResources().getString(R.string.minutesShort));
                } else {
                    recommendedTimeView.setText(getResources().getString(R.string.unknown_recommended_time));
                }
                break;
            case Progress:
                // Generated amount and rate are redrawn together with progress, since all three
                // move as the timer runs; the percentage is rounded.
                progressDial.setProgress(timerHandler.getTimerDisplay().getProgress());
                progressView.setText(Math.round(timerHandler.getTimerDisplay().getProgress()) + "%");
                updateGeneratedDLabel();
                updateRateLabel();
                break;

        }
    }

    /**
     * show units in a lighter color
     */
    private void updateGeneratedDLabel() {
        long generatedD = timerHandler.getTimerDisplay().getGeneratedD().getAmount();
        String generatedDString;
        if (generatedD > 10000) {
            generatedDString = String.format("%.2f K", generatedD * 0.001); // to K units
        } else {
            generatedDString = "" + generatedD;
        }

        String units = getResources().getString(R.string.international_units);
        generatedDString += " " + units;

        SpannableStringBuilder sb = new SpannableStringBuilder(generatedDString);
        int unitsStart = generatedDString.indexOf(units);
        int unitsEnd = unitsStart + units.length();
        int unitsColor = getResources().getColor(R.color.LightGray);
        sb.setSpan(new ForegroundColorSpan(unitsColor),unitsStart,unitsEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        generatedDView.setText(sb);
    }

    /**
     * The number, found at the start of the text, is drawn bold and darker; the unit text after it
     * keeps the default style.
     */
    private void updateRateLabel() {
        String currentRate = "" + timerHandler.getTimerDisplay().getRate().getAmount();
        String voiceText = currentRate + " " + getResources().getString(R.string.rateUnit);

        int start = voiceText.indexOf(currentRate);
        int end = start + currentRate.length();

        SpannableStringBuilder sb = new SpannableStringBuilder(voiceText);
        sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.DarkerGray)), start, end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        rateView.setText(sb);
    }

    /**
     * An altitude of exactly 0 is treated as unknown and clears the label. Imperial values are
     * converted to feet, and 1000 or more is shown in rounded thousands. Metric works the same
     * way: 1500 m gives 1.5, which rounds to "2 km", and 800 m stays "800 m". The altitude effect
     * percentage is appended in bold light brown.
     */
    private void updateLocation() {
        GeneralGeoLocation location = timerHandler.getTimerSettings().getLocation();
        locationView.setText(LocationDisplayNameResolver.display(location));

        if (location.getAltitude() == 0d) {
            altitudeView.setText("");
            return;
        }
        double altitude = location.getAltitude();
        boolean isImperialMeasure = MeasureSystem.currentMeasure(requireActivity()) == MeasureSystem.Imperial;
        String altitudeString;
        if (isImperialMeasure) {
            altitude = UnitConverter.metersToFeet((float)altitude);
            if (altitude >= 1000) {
                altitude = altitude * 0.001;
                altitudeString = (int) Math.round(altitude) + "k ft";
            } else {
                altitudeString = (int) Math.round(altitude) + "ft";
            }
        } else {
            if (altitude >= 1000) {
                altitude = altitude * 0.001;
                altitudeString = (int)Math.round(altitude) + " km";
            } else {
                altitudeString = (int)Math.round(altitude) + " m";
            }
        }

        String altitudeEffect = "+" + timerHandler.getTimerDisplay().getAltitudeEffect() + "%";

        String altitudeString2 = altitudeString + " " + altitudeEffect;

        SpannableStringBuilder sb = new SpannableStringBuilder(altitudeString2);
        int altitudeEffectStart = altitudeString2.indexOf(altitudeEffect);
        int altitudeEffectEnd = altitudeEffectStart + altitudeEffect.length();
        int altitudeEffectColor = getResources().getColor(R.color.LightBrown);
        sb.setSpan(new ForegroundColorSpan(altitudeEffectColor),altitudeEffectStart,altitudeEffectEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), altitudeEffectStart, altitudeEffectEnd,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        altitudeView.setText(sb);
    }

    private void exposedSkinViewClicked() {
        timerHandler.onExposedSkinViewClick(this);
    }

    /**
     * No-op when already counting down; the chronometer is stopped so only the countdown writes
     * the displayed time.
     */
    private void timerCountDown() {
        if (timerHandler.getTimerDisplay().isCountDown()) return;
        Log.d(TAG, "Count down ...");

        chronometer.stop();
        startCountDownTimer();
    }

    /**
     * Any existing countdown is cancelled so only one runs. It starts from the remaining time,
     * writes it into the chronometer each second, and does nothing when it finishes.
     */
    private void startCountDownTimer() {
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new CountDownTimer(timerHandler.getTimerDisplay().getRemainingTimeInMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = DateUtils.stringForTime(millisUntilFinished);
                chronometer.setText("" + time);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    /**
     * No-op when already counting up; the countdown is dropped and the chronometer restarts from
     * now minus elapsed, so it continues from the real elapsed time.
     */
    private void timerCountUp() {
        if (!timerHandler.getTimerDisplay().isCountDown()) return;
        Log.d(TAG, "Count up ...");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        long countUpDuration = SystemClock.elapsedTimeAfter(-timerHandler.getTimerDisplay().getElapsedTimeInMillis());
        chronometer.setBase(countUpDuration);
        chronometer.start();
    }

    /**
     * Only one clock runs at a time, so either the countdown is cancelled or the chronometer is
     * stopped before the host is told about the pause.
     */
    private void stopTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        } else {
            chronometer.stop();
        }

        timerHandler.onTimerPaused();
    }
    
    /**
     * The host is told first, then the chronometer resumes counting up from the elapsed time the
     * display reports.
     */
    private void runTimer() {
        timerHandler.onTimerResumed();
        long countUpDuration = SystemClock.elapsedTimeAfter(-timerHandler.getTimerDisplay().getElapsedTimeInMillis());
        chronometer.setBase(countUpDuration);
        chronometer.start();
    }

    /**
     * Returns the receiver built by the latest setupWarningAlarm call; it is replaced each time
     * that method runs.
     */
    protected BroadcastReceiver getBurnWarningReceiver() {
        return receiver;
    }

    /**
     * Null until a turnover has been confirmed.
     */
    public Date getTurnedOverAt() {
        return turnedOverAt;
    }
}
