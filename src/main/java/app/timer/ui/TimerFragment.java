/*
 * Displays the timer state that the host activity exposes through TimerHandler, redrawing one
 * group of views for each TimerEvent passed to onEvent and all of them in onResume. Gestures on
 * the dial switch the timer between a chronometer counting up from elapsedMillis and a
 * CountDownTimer over remainingMillis, and open the turnover dialogs. The burn warning state
 * (alarmCreated, userNotifiedAboutBurning, alarmTime, turnoverTime, alarmStopped) is shared by
 * scheduleBurnWarning, confirmTurnover and onPause, and survives recreation through the saved
 * instance state. onResume arms the foreground warning and then cancels the background alarms;
 * onPause unregisters the receiver and sets those background alarms again.
 */
package app.timer.ui;

import static geo.util.ClockKt.elapsedRealtimeWithOffset;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.privelor.components.ProgressDialView;
import com.privelor.dminder.R;
import com.privelor.dminder.home.MeasurementSystem;
import com.privelor.dminder.timer.BurningTimeBroadcastReceiver;
import com.privelor.dminder.timer.TimerEndBroadcastReceiver;
import com.privelor.solar.UvIndexLevel;
import com.privelor.solar.timer.TimerEvent;

import app.solar.GeneralGeoLocation;
import app.premium.AppSettings;
import app.melvato.TimerListener;
import app.gesture.GestureHandler;
import com.privelor.util.Color;

import java.util.Date;
import java.util.Objects;

/**
 * Shows the running UV timer and manages the burn warning. While shown, a receiver and a
 * foreground alarm handle it. After onPause, background alarms take over.
 */
public class TimerFragment extends Fragment implements TimerListener {

    /**
     * Set in onAttach from the host activity, which must implement TimerHandler; the listeners and
     * lifecycle methods use it without a null check.
     */
    public TimerHandler handler;
    public static final String TAG = TimerFragment.class.getSimpleName();

    public TextView exposedSkinText;
    public TextView locationText;
    public TextView overcastText;
    public TextView elevationText;
    public TextView altitudeText;
    public TextView uvIndexText;
    public TextView ozoneText;

    public TextView progressText;
    public ProgressDialView progressDial;

    public TextView generatedText;
    public TextView generationRateText;
    public TextView recommendedTimeText;

    /**
     * Replaced by a new instance on each scheduleBurnWarning call, so
     * unregisterBurnWarningReceiver only reaches the most recent one; confirmTurnover unregisters
     * before rescheduling for that reason.
     */
    public BroadcastReceiver burnWarningReceiver;
    public Chronometer chronometer;

    /**
     * Opens the skin settings only while the timer is inactive; taps during a running session do
     * nothing.
     */
    public View.OnClickListener exposedSkinClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!handler.getTimerData().active) {
                handler.openSkinSettings(TimerFragment.this);
            }
        }
    };

    /**
     * Forwards each chronometer tick, once per second while the chronometer runs, to the host.
     */
    public Chronometer.OnChronometerTickListener chronometerTickListener = new Chronometer.OnChronometerTickListener() {
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            handler.onTimerTick();
        }
    };

    /**
     * Holds the running count-down or null; every place that starts one first cancels the one held
     * here, so only one ticks at a time.
     */
    public CountDownTimer countDownTimer;

    /**
     * These four alarm fields are saved in onSaveInstanceState and restored in
     * onViewStateRestored, so a recreated fragment does not schedule the first alarm again.
     */
    public boolean alarmCreated = false;
    /** Keeps track of whether the user has already been warned about burning. */
    public boolean userNotifiedAboutBurning = false;
    /**
     * Compared against elapsedRealtimeWithOffset(0) as the current time, in scheduleBurnWarning
     * and onPause.
     */
    public long alarmTime;

    /**
     * Keeps track of turnover
     */
    public Date turnoverTime = null;

    /**
     * When true, onPause sets no background alarm at all; it is saved and restored with the other
     * alarm fields.
     */
    public boolean alarmStopped = false;

    /**
     * Returns early when t.isAdded() is false. turnoverTime is set before rescheduling so
     * scheduleBurnWarning counts the full burn range from now instead of subtracting elapsedMillis.
     * Any exception is logged and swallowed.
     */
    public static void confirmTurnover(TimerFragment t) {
        if (!t.isAdded()) {
            return;
        }

        try {
            Log.i(TAG, "turnover was confirmed, resetting burn warning..");
            t.turnoverTime = new Date();
            // Clearing alarmCreated sends scheduleBurnWarning back to its first-time branch, which
            // sets a fresh alarm; the new PendingIntent equals the old one, so AlarmManager
            // replaces the earlier alarm instead of adding a second.
            t.alarmCreated = false;
            // Cleared so the warning can be shown again for the new window.
            t.userNotifiedAboutBurning = false;
            // Must run while the field still holds the old receiver, because scheduleBurnWarning
            // overwrites the field with a new one.
            t.unregisterBurnWarningReceiver();
            t.scheduleBurnWarning();
        } catch (Exception e) {
            Log.e(TAG, "exception resetting burn warning", e);
        }
    }

    /**
     * Needs an attached activity, since getActivity() is dereferenced. The foreground alarm uses a
     * different action, so it stays scheduled.
     */
    public final void cancelBackgroundAlarms() {
        Log.d(TAG, "Cancel background alarm ...");

        AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        am.cancel(burnWarningPendingIntent());
        am.cancel(timerEndPendingIntent());
    }

    /**
     * True once confirmTurnover has stamped turnoverTime, or when a turnover time was restored
     * from saved state.
     */
    public final boolean hasTurnover() {
        return turnoverTime != null;
    }

    /**
     * AlarmManager.cancel matches on request code and an equal intent, so this must build the same
     * intent that onPause passes to set.
     */
    public final PendingIntent burnWarningPendingIntent() {
        final Intent alarmIntent = new Intent(getString(R.string.burn_warning_background_action));
        // Named explicitly: since API 26 an implicit broadcast does not reach a manifest receiver.
        alarmIntent.setClass(getActivity(), BurningTimeBroadcastReceiver.class);
        // Request code 0 is shared by all three PendingIntents here; they stay distinct because
        // their intents differ in action and target class.
        return PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    public final PendingIntent timerEndPendingIntent() {
        final Intent endTimerIntent = new Intent(getString(R.string.timer_end_background_action));
        endTimerIntent.setClass(getActivity(), TimerEndBroadcastReceiver.class);
        return PendingIntent.getBroadcast(getActivity(), 0, endTimerIntent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Registers the burn warning receiver and, the first time, sets up an alarm to trigger when the user is
     * in danger of sunburn.
     */
    public final void scheduleBurnWarning() {
        // A fresh receiver on each call; the dialog reads hasTurnover when the broadcast arrives,
        // so its message and its Yes action follow whether a turnover has been confirmed by then.
        burnWarningReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // While the host is paused the broadcast is dropped and userNotifiedAboutBurning
                // stays false, so the catch-up branch below shows the warning on the next
                // scheduleBurnWarning call, as made by onResume.
                if (handler.isActivityPaused()) {
                    return;
                }

                handler.onBurnWarningShown();

                // Set before the dialog is built, so a later scheduleBurnWarning does not take the
                // catch-up branch again for this alarm.
                userNotifiedAboutBurning = true;

                new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.title_burn_warning_dialog) )
                    .setMessage((hasTurnover() ?
                            getString(R.string.message_burn_warning_after_turnover_dialog) :
                            getString(R.string.message_burn_warning_dialog)))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        // Yes on the first warning records a turnover and restarts the warning
                        // window. On a later warning it ends the session.
                        public void onClick(DialogInterface dialog, int which) {

                            if (!hasTurnover()) { // first warning
                                confirmTurnover(TimerFragment.this);
                            } else { // second warning
                                handler.endSession();
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // No only closes the dialog; the flag stays true, so this warning is not
                        // repeated until a turnover resets it.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
            }
        };

        // Registered only when isAdded() is true. unregisterBurnWarningReceiver checks the same
        // condition.
        if (isAdded()) {
            // The filter matches the implicit foreground alarm intent built below, so that alarm
            // reaches this receiver only while it is registered.
            getActivity().registerReceiver(burnWarningReceiver, new IntentFilter(getString(R.string.burn_warning_foreground_action)));
        }

        if (!alarmCreated) { // first time here
            if (handler.getTimerData().burnRange != null) { // schedule an alarm to warn the user about possible sun burn
                // The minimum of the burn range is taken as minutes and converted to milliseconds
                // below.
                int minMinutes = handler.getTimerData().burnRange.getMinimum();

                // without a turnover, the time already spent counts towards the warning
                long warningTime = minMinutes * 60 * 1000;
                if (!hasTurnover()) {
                    // Example: a 20 minute range is 1,200,000 ms; with elapsedMillis 300,000 the
                    // alarm is 900,000 ms ahead. A negative result puts the alarm in the past, as
                    // in the else branch.
                    warningTime -= handler.getTimerData().elapsedMillis;
                }

                // alarmTime is warningTime ahead of now on the elapsedRealtimeWithOffset clock,
                // the same clock used by the catch-up check below and by onPause.
                alarmTime = elapsedRealtimeWithOffset(warningTime);

                // Implicit intent with the foreground action, caught only by the receiver
                // registered above; onPause sets the explicit background intent as a separate
                // alarm.
                Intent alarmIntent = new Intent(getString(R.string.burn_warning_foreground_action));
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent,
                		PendingIntent.FLAG_IMMUTABLE);
                AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // ELAPSED_REALTIME_WAKEUP counts from boot including deep sleep and wakes the
                // device when the alarm is due.
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, pendingIntent);
            } else { // can't determine time window, no need to schedule an alarm
                // With a past time and userNotifiedAboutBurning true, neither the catch-up branch
                // nor the background alarm in onPause fires.
                alarmTime = elapsedRealtimeWithOffset(-1000); // set in past
                userNotifiedAboutBurning = true;
            }

            // Set in both branches, so later calls such as each onResume only re-register the
            // receiver or catch up.
            alarmCreated = true;
        }
        else if ((alarmTime < elapsedRealtimeWithOffset(0)) && !userNotifiedAboutBurning) {
            // The alarm time has passed without a shown warning, for example because the broadcast
            // came while paused or while the receiver was unregistered; calling onReceive directly
            // shows it now, and the empty Intent is never read.
            burnWarningReceiver.onReceive(getActivity(), new Intent());
        }
    }

    public final void unregisterBurnWarningReceiver() {
        // Skipped when not added, mirroring registration. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, which is logged and ignored, as when onPause
        // is followed by onDestroyView.
        if (isAdded()) {
            try {
                getActivity().unregisterReceiver(burnWarningReceiver);
            } catch (Exception e) {
                Log.d(TAG, "muffling exception unregistering receiver..");
            }
        }
    }

    @Override
    public void onEvent(TimerEvent event) {
        Log.d("TimerView","DisplayChanged....");
        // Each case reads fresh values through the handler and updates only the views for that
        // event; any other event is ignored.
        switch(event) {
            case Location:
                GeneralGeoLocation location = handler.getSolarState().location;
                locationText.setText(location.getDisplayName());
                String altText;
                // An altitude of exactly zero clears the label and leaves out the altitude percent
                // suffix.
                if (location.altitude == 0) {
                    altitudeText.setText(altText = "");
                    break;
                }
                double alt = location.altitude;
                MeasurementSystem ms = MeasurementSystem.fromContext(requireContext());
                String suf;
                // Imperial converts metres to feet (times 3.2808) and shows thousands above 999
                // ft. Example: 500 m gives 1640.4 ft, then 1.6404, rounded to "2k ft"; metric 1500
                // m gives 1.5, rounded to "2 km".
                if (ms == MeasurementSystem.Imperial) {
                    alt = (float) alt * 3.2808F;
                    if (alt >= 1000) {
                        alt *= 0.001;
                        suf = "k ft";
                    } else {
                        suf = "ft";
                    }
                    altText = (int)Math.round(alt) + suf;
                } else if (alt >= 1000) {
                    alt *= 0.001;
                    altText = (int)Math.round(alt) + (suf = " km");
                } else {
                    altText = (int)Math.round(alt) + (suf = " m");
                }

                // The percent suffix follows after a space, as in "2 km +12%".
                String spf = "+" + handler.getTimerData().altitudePercent + "%";
                altText = altText + " " + spf;
                Spannable spannable = new SpannableStringBuilder(altText);
                // The suffix starts with '+', which neither the rounded number nor the unit
                // contains, so indexOf finds the appended suffix.
                int spfStart = altText.indexOf(spf);
                int spfEnd = spfStart + spf.length();
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.LightBrown)),
                        spfStart, spfEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD),
                        spfStart, spfEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                altitudeText.setText(spannable);
                break;

            case ExposedSkin:
                exposedSkinText.setText(new StringBuilder().append(handler.getSolarState().exposedSkin).append("%").toString());
                break;

            case UVIndex:
                // The raw UV value is mapped to a level whose name and colour are shown; the
                // colour components are rebuilt as an opaque Android colour.
                UvIndexLevel uvIndex =  UvIndexLevel.fromValue(handler.getSolarState().uvIndex);
                uvIndexText.setText(uvIndex.toString());
                Color color = uvIndex.getColor();
                uvIndexText.setTextColor(android.graphics.Color.rgb(color.red, color.green, color.blue));
                break;

            case Ozone:
                ozoneText.setText(new StringBuilder().append(handler.getSolarState().ozone).append(" ").toString());
                break;

            case ElevationAngle:
                elevationText.setText(new StringBuilder().append(Math.round(handler.getSolarState().altitude)).append("°").toString());
                break;

            case RecommendedTime:
                // statusMessage is shown with the short minutes unit; a null message falls back to
                // the unknown text.
                if (handler.getTimerData().statusMessage != null) {
                    recommendedTimeText.setText(handler.getTimerData().statusMessage + " " + getResources().getString(R.string.minutesShort));
                } else {
                    recommendedTimeText.setText(getResources().getString(R.string.unknown_recommended_time));
                }
                break;

            case Overcast:
                overcastText.setText(handler.getSolarState().overcast + "%");
                break;

            case Progress:
                // factor drives both the dial and, rounded, the percent label.
                progressDial.setProgress(handler.getTimerData().factor);
                progressText.setText(new StringBuilder().append(Math.round(handler.getTimerData().factor)).append("%").toString());

                long minutes = handler.getTimerData().doseProfile.value;
                String minText = "" + minutes;
                // Values above 10000 are shown in thousands with two decimals, e.g. 12500 becomes
                // "12.50 K"; 10000 itself stays "10000". String.format uses the default locale, so
                // the decimal separator can differ.
                if (minutes > 10000) { // convert to KIU
                    double min = minutes;
                    min *= 0.001;
                    minText = String.format("%.2f K", min);
                }
                String iu = getResources().getString(R.string.international_units);
                String t = minText + " " + iu;
                Spannable generatedSpan = new SpannableStringBuilder(t);
                // Only the units label is coloured gray, located by indexOf in the joined text.
                int iuStart = t.indexOf(iu);
                int iuEnd = iuStart + iu.length();
                generatedSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.LightGray)),
                        iuStart, iuEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                generatedText.setText(generatedSpan);

                String currentGenerationRate = "" + handler.getTimerData().rate.amount;
                String currentGenerationRateText = currentGenerationRate + " " + getResources().getString(R.string.rateUnit);
                Spannable doseSpan = new SpannableStringBuilder(currentGenerationRateText);
                // The rate number leads the text, so indexOf returns 0 and only the number is
                // bolded and darkened.
                int rateStart = currentGenerationRateText.indexOf(currentGenerationRate);
                int rateEnd = rateStart + currentGenerationRate.length();
                doseSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.DarkerGray)),
                        rateStart, rateEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                doseSpan.setSpan(new StyleSpan(Typeface.BOLD),
                        rateStart, rateEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                generationRateText.setText(doseSpan);
                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails unless the host implements TimerHandler, and the rethrow names the
            // activity. The fragment also registers for display events here; onPause removes it
            // and onResume adds it again.
            handler = (TimerHandler) activity;
            handler.addDisplayListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TimerHandler");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_timer_view, container, false);
        // Lookups are cast without null checks, so the layout must contain each of these ids.
        locationText = (TextView)view.findViewById(R.id.current_location);
        altitudeText = (TextView)view.findViewById(R.id.altitudeValue);
        uvIndexText = (TextView)view.findViewById(R.id.uv_index);
        ozoneText = (TextView)view.findViewById(R.id.ozone);
        elevationText = (TextView)view.findViewById(R.id.elevationAngle);
        generationRateText = (TextView)view.findViewById(R.id.current_generation_rate);

        generatedText = (TextView)view.findViewById(R.id.timer_generated_d);
        progressText = (TextView)view.findViewById(R.id.timer_progress);
        recommendedTimeText = (TextView)view.findViewById(R.id.recommended_time);
        overcastText = (TextView) view.findViewById(R.id.overcast_pct);
        exposedSkinText = (TextView) view.findViewById(R.id.timer_exposed_skin_pct);
        exposedSkinText.setOnClickListener(exposedSkinClickListener);

        TextView nextTimerInstructionText = (TextView)view.findViewById(R.id.nextTimerInstruction);
        nextTimerInstructionText.setText(getString(R.string.stopTheTimerText));

        progressDial = (ProgressDialView)view.findViewById(R.id.progressWheel);


        chronometer = (Chronometer)view.findViewById(R.id.chronometer);
        chronometer.setOnChronometerTickListener(chronometerTickListener);

        final GestureHandler gestureHandler = new GestureHandler(getActivity(), new GestureHandler.GestureTarget() {
            @Override
            public void onGesture(int gesture) {
                switch (gesture) {
                    // If a count-down is running it is cancelled and the chronometer resumes
                    // counting up from the elapsed time; setTimerRunning(false) is called in
                    // either case.
                    case 1: // start timer
                        if (handler.getTimerData().countingDown) {
                            Log.d(TAG,"Count up ...");
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // Base lies elapsedMillis back, so the chronometer shows the time
                            // already elapsed.
                            chronometer.setBase(elapsedRealtimeWithOffset(-handler.getTimerData().elapsedMillis));
                            chronometer.start();
                        }
                        handler.setTimerRunning(false);
                        break;

                    case 2: // stop timer
                        // The mirror of case 1: a count-up stops the chronometer and starts a
                        // count-down over remainingMillis; setTimerRunning(true) follows either
                        // way.
                        if (!handler.getTimerData().countingDown) {
                            Log.d(TAG, "Count down ...");
                            chronometer.stop();

                            // Ticks every 1000 ms over remainingMillis.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            countDownTimer = new TimerCountDown(TimerFragment.this,
                                    handler.getTimerData().remainingMillis,1000).start();
                        }
                        handler.setTimerRunning(true);
                        break;

                    case 3:
                    case 4:

                        // Before a turnover the user is asked to confirm one; afterwards only an
                        // acknowledgement dialog appears.
                        if (!hasTurnover()) {
                            // turnover confirmation dialog
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.turnover_confirmation_title))
                                    .setMessage(getString(R.string.turnover_confirmation_message))
                                    .setPositiveButton(android.R.string.yes,
                                            new TurnoverConfirmListener(TimerFragment.this))
                                    .setNegativeButton(android.R.string.no,
                                            new TurnoverCancelListener(TimerFragment.this))
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();
                        } else {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.turnover_confirmation_title))
                                    .setMessage(getString(R.string.turnover_has_already))
                                    .setPositiveButton(android.R.string.yes,
                                            new TurnoverAcknowledgeListener(TimerFragment.this))
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .show();

                        }
                        break;



                }
            }

            @Override
            public void onReset() {
                // The reset gesture ends the whole session, whatever the timer state.
                handler.endSession();
            }
        });


        View timerDialView = view.findViewById(R.id.timer_dial_view);
        timerDialView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The swipe limit follows the dial's current height, read again on each touch.
                gestureHandler.swipeMaxDistance = view.getHeight();
                // With gestures disabled the touch is still consumed, because true is returned
                // below.
                if (gestureHandler.gesturesEnabled) {
                    boolean consumed = gestureHandler.detector.onTouchEvent(motionEvent);
                    // After the detector has seen the event, forwardTapMode decides how its action
                    // is rewritten: mode 1 always turns it into a cancel; mode 2 turns the -13
                    // action into an up, a consumed event into a cancel and, when a tap was
                    // recorded, an unconsumed event into a down while clearing the tap flag.
                    int mode = gestureHandler.forwardTapMode;
                    if (mode == 1) {
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    } else if (mode == 2) {
                        // -13 is an action value outside the standard MotionEvent range
                        if (motionEvent.getAction() == -13) {
                            motionEvent.setAction(MotionEvent.ACTION_UP);
                        } else if (consumed) {
                            motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                        } else if (gestureHandler.tapped) {
                            motionEvent.setAction(MotionEvent.ACTION_DOWN);
                            gestureHandler.tapped = false;
                        }
                    }
                }
                // Always true, so the dial view consumes every touch it receives.
                return true;
            }
        });

        AdView mAdView = view.findViewById(R.id.adView);
        // An inactive application mode initialises the Mobile Ads SDK, with
        // TimerEventLogger.instance as its listener, and loads a default ad request if the layout
        // has an ad view.
        if (!AppSettings.getApplicationMode(getContext()).active) {
            Context context = getContext();
            // Throws NullPointerException when getContext() returns null, before any ad setup.
            Objects.requireNonNull(context);
            MobileAds.initialize((Context) context, TimerEventLogger.instance);
            if (mAdView != null) {
                AdRequest.Builder builder = new AdRequest.Builder();

                AdRequest request = builder.build();
                mAdView.loadAd(request);
            }
        } else {
            //Hide Google ad container on Premium versions
            RelativeLayout parent = (RelativeLayout)view.findViewById(R.id.relativeLayoutParent);
            parent.removeView(mAdView);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onResume registers a new receiver through scheduleBurnWarning.
        unregisterBurnWarningReceiver();
        // Cancelled and cleared so no count-down keeps ticking after the views are gone; the next
        // start creates a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Unless alarmStopped, hands the burn warning and the timer end to AlarmManager. The burn
     * alarm is set only when it is still ahead and before the timer end. onResume cancels both
     * through cancelBackgroundAlarms.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Display updates and the foreground receiver stop first; from here foreground alarm
        // broadcasts reach no receiver, and the background alarms below cover that gap.
        handler.removeDisplayListener(this);
        unregisterBurnWarningReceiver();

        if (!alarmStopped) {

            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

            // setup background alarm for burn warning
            final long endTime = elapsedRealtimeWithOffset(handler.getTimerData().remainingMillis);

            // Example: with remainingMillis 600,000, an alarm 300,000 ms ahead is set, one 900,000
            // ms ahead is skipped because the timer ends first, and one already past is skipped.
            if (alarmTime < endTime && alarmTime >= elapsedRealtimeWithOffset(0)) {
                Log.d(TAG, "create background alarm about sun burn...");
                am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarmTime, burnWarningPendingIntent());
            }

            // setup background alarm for timer end
            Log.d(TAG, "create background alarm about timer end ...");
            // Set whenever alarmStopped is false; a zero or negative remainingMillis puts it at or
            // before now, and AlarmManager then delivers it promptly.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, endTime, timerEndPendingIntent());

        }
    }

    /**
     * Redraws every view, resumes the chronometer for an active timer, re-arms the foreground
     * warning and drops the background alarms set by onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        onEvent(TimerEvent.ExposedSkin);
        onEvent(TimerEvent.Location);
        onEvent(TimerEvent.UVIndex);
        onEvent(TimerEvent.Ozone);
        onEvent(TimerEvent.ElevationAngle);
        onEvent(TimerEvent.RecommendedTime);
        onEvent(TimerEvent.Progress);
        onEvent(TimerEvent.Overcast);

        //Detect elapsedTime from the timer values
        if (handler.getTimerData().active) {
            Log.i("Timer", "ElapsedTime " + handler.getTimerData().elapsedMillis/60000 + " mins");
            // A running count-down goes on counting down.
            if (handler.getTimerData().countingDown) {
                chronometer.stop();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new TimerCountDown(this, handler.getTimerData().remainingMillis, 1000).start();
            } else {
                // Example: elapsedMillis 300,000 puts the base five minutes back, so the
                // chronometer reads 05:00 and keeps counting.
                chronometer.setBase(elapsedRealtimeWithOffset(-handler.getTimerData().elapsedMillis));
                chronometer.start();
            }
        }
        handler.addDisplayListener(this);

        // scheduleBurnWarning registers the receiver and may set the foreground alarm, then
        // cancelBackgroundAlarms removes the alarms onPause set; their intents differ from the
        // foreground one, so it stays in place.
        scheduleBurnWarning();
        cancelBackgroundAlarms();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Keys must match those read in onViewStateRestored.
        outState.putBoolean("alarmCreated", alarmCreated);
        outState.putBoolean("alarmStopped", alarmStopped);
        outState.putBoolean("userIsNotifiedAboutBurningTime", userNotifiedAboutBurning);
        outState.putLong("alarmTime", alarmTime);
        // Written only when set, as epoch milliseconds; onViewStateRestored checks containsKey, so
        // a missing key leaves turnoverTime null.
        if (turnoverTime != null) outState.putLong("turnoverTime", turnoverTime.getTime());

    }

    @Override
    public void onViewStateRestored(Bundle in) {
        super.onViewStateRestored(in);
        if (in == null) {
            // nothing to restore
            return;
        }

        // Defaults match the field initialisers, so a bundle without these keys behaves like a
        // fresh fragment, with alarmTime falling back to 0.
        alarmCreated = in.getBoolean("alarmCreated", false);
        alarmStopped = in.getBoolean("alarmStopped", false);
        userNotifiedAboutBurning = in.getBoolean("userIsNotifiedAboutBurningTime", false);
        alarmTime = in.getLong("alarmTime", 0L);
        if (in.containsKey("turnoverTime")) {
            turnoverTime = new Date(in.getLong("turnoverTime"));
        }
    }
}
