/*
 * Lets the user pick a sun timer target, as a dose or as a time, on one seek bar whose range
 * follows the host's timer data, and starts the session when the progress area is tapped. The
 * host, reached through TimerHandler, supplies the solar state and timer data, and each TimerEvent
 * it sends goes to updateDisplay. updateDisplay refreshes the matching text and re-ranges the bar.
 * updateSeekBarRange sets stepSize and the bar's maximum, and updateTargetText turns progress into
 * targetDose and targetTime, so the range must be set before the text is computed.
 */
package app.timer.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.makeramen.segmented.SegmentedRadioGroup;
import com.privelor.components.help.swipeguides.TimerSwipeGuideActivity;
import com.privelor.dminder.R;
import com.privelor.dminder.home.MeasurementSystem;
import com.privelor.solar.UvIndexLevel;
import com.privelor.solar.timer.TimerEvent;

import com.privelor.util.Color;
import app.click.NumberPickerDialogFragment;
import com.privelor.util.DateUtils;
import app.solar.GeneralGeoLocation;
import app.uv.SensorSupport;
import app.melvato.DoseEntry;
import app.melvato.TimerListener;
import app.melvato.TimerController;

public class TimerTargetFragment extends Fragment implements RadioGroup.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener, TimerListener {
    public TextView locationView;

    public TextView altitudeView;

    public TextView skinPctView;

    public TextView uvIndexView;

    public TextView ozoneView;

    public TextView elevationView;

    public TextView recommendedTimeView;

    public SegmentedRadioGroup unitGroup;

    public TextView doseText;

    public TextView timeText;

    public SeekBar targetSeekBar;

    /**
     * Units per seek bar notch: dose units in dose mode and minutes in time mode; set by
     * updateSeekBarRange.
     */
    public double stepSize = 1.0;
    /**
     * Chosen dose and minutes, derived together from the bar progress and the current rate in
     * updateTargetText; a zero dose blocks starting the timer.
     */
    public double targetDose = 0.0;
    public double targetTime;
    /**
     * Upper bounds copied from the timer data whenever updateDisplay is asked to refresh the
     * target.
     */
    public double maxTime;
    public double maxDose;

    public TimerHandler timerHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.timerHandler = (TimerHandler) activity;
            // This listener is removed in onPause and added again in onResume.
            timerHandler.addDisplayListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TimerHandler");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_timer_target, container, false);
        this.locationView = (TextView) rootView.findViewById(R.id.current_location);
        altitudeView = (TextView) rootView.findViewById(R.id.altitudeValue);

        uvIndexView = (TextView) rootView.findViewById(R.id.uv_index);
        // The UV index and skin views may be absent from the inflated layout, so their click
        // listeners are attached only when found; the update methods check the same way.
        if(uvIndexView != null) {
            uvIndexView.setOnClickListener(uvClickListener);
        }
        elevationView = (TextView) rootView.findViewById(R.id.elevationAngle);

        ozoneView = (TextView) rootView.findViewById(R.id.ozone);
        skinPctView = (TextView) rootView.findViewById(R.id.timer_skin_pct);

        if(skinPctView != null) {
            skinPctView.setOnClickListener(skinPctClickListener);
        }

        recommendedTimeView = (TextView) rootView.findViewById(R.id.recommended_time);

        this.unitGroup = (SegmentedRadioGroup) rootView.findViewById(R.id.target_segment);
        this.unitGroup.setOnCheckedChangeListener(this);

        this.targetSeekBar = (SeekBar) rootView.findViewById(R.id.target_seekBar);
        this.targetSeekBar.setOnSeekBarChangeListener(this);

        this.doseText = (TextView) rootView.findViewById(R.id.target_d);
        this.timeText = (TextView) rootView.findViewById(R.id.target_time);
        // Starting at the top of the range means a fresh bar proposes the largest target.
        this.targetSeekBar.setProgress(targetSeekBar.getMax());

        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap starts the timer only when a location is set, some skin is exposed and the
                // target is non-zero; each failing check shows its own message and consumes the
                // tap.
                if (timerHandler.getSolarState().location == null) {
                    Toast.makeText(getActivity(),
                            getString(R.string.timer_no_location_error),
                            Toast.LENGTH_SHORT).show();
                    return true;
                } else if (timerHandler.getSolarState().exposedSkin == 0) {
                    Toast.makeText(getActivity(),
                            getString(R.string.timer_zero_exposed_skin_error),
                            Toast.LENGTH_SHORT).show();
                    return true;
                } else if (targetDose == 0.0) {
                    Toast.makeText(getActivity(),
                            getString(R.string.timer_zero_target_error),
                            Toast.LENGTH_SHORT).show();
                    return true;
                } else if (unitGroup.getCheckedRadioButtonId() == R.id.button_sun) {
                    timerHandler.addStateListener(new DoseEntry(2, targetDose));
                } else {
                    timerHandler.addStateListener(new DoseEntry(1, targetTime));
                }

                return super.onSingleTapUp(e);
            }
        };

        final GestureDetector gestureDetector = new GestureDetector(getActivity(), gestureListener);
        rootView.findViewById(R.id.targetProgressBar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        boolean seeTimerSwipeGuide = preferences.getBoolean("SeeTimerSwipeGuide", true);
        // The guide is shown once: the flag is cleared right after starting the guide activity,
        // and commit writes it synchronously.
        if(seeTimerSwipeGuide)
        {
            Intent intent = new Intent(getActivity(), TimerSwipeGuideActivity.class);
            startActivity(intent);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
            editor.putBoolean("SeeTimerSwipeGuide", false);
            editor.commit();
        }

        // The range comes first so that stepSize is set when the target text is computed;
        // updateAllDisplays then loads the real maxima from the timer data and ranges the bar
        // again.
        updateSeekBarRange();
        updateTargetText();
        updateAllDisplays();

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops events from reaching this fragment while paused; onResume redraws everything
        // before listening again, so nothing missed in between stays stale.
        timerHandler.removeDisplayListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAllDisplays();
        timerHandler.addDisplayListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The bar is null when no view was created; both max and progress are saved because a
        // progress value only means something against its max.
        if (this.targetSeekBar != null) {
            outState.putInt("TargetMax", this.targetSeekBar.getMax());
            outState.putInt("TargetProgress", this.targetSeekBar.getProgress());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Max is set before progress so the restored progress is not clamped to the old range.
            this.targetSeekBar.setMax(savedInstanceState.getInt("TargetMax"));
            this.targetSeekBar.setProgress(savedInstanceState.getInt("TargetProgress"));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, final int checkedId) {
        if (group == this.unitGroup) {
            updateSeekBarRange();
            updateTargetText();
        }
    }

    /**
     * Picks a step from the current maximum and mode, then sets the bar's max to maximum divided
     * by step, truncated. In dose mode, 8000 gives steps of 1000 and a max of 8, 3000 gives 500
     * and 6, and 2000 gives 100 and 20. In time mode, under 10 minutes steps are one minute,
     * otherwise five, so 30 minutes gives a max of 6.
     */
    public final void updateSeekBarRange() {
        Log.i("Timer", "Progress is " + this.targetSeekBar.getProgress());
        // The relative position is taken before the max changes.
        float currentProgressPct = this.targetSeekBar.getProgress() * 1.0f / this.targetSeekBar.getMax();

        if (this.unitGroup.getCheckedRadioButtonId() == R.id.button_sun) {
            if (this.maxDose > 5000) {
                this.stepSize = 1000;
            } else if (this.maxDose > 2500) {
                this.stepSize = 500;
            } else {
                this.stepSize = 100;
            }

            this.targetSeekBar.setMax((int) (this.maxDose / this.stepSize));

        } else {
            if (this.maxTime < 10) {
                this.stepSize = 1;
            } else {
                this.stepSize = 5;
            }

            this.targetSeekBar.setMax((int) (this.maxTime / this.stepSize));
        }


        // keep the same relative position on the new range
        int newProgress = (int) (currentProgressPct * this.targetSeekBar.getMax());
        // Example: progress 50 of 100 is 0.5, which becomes 4 on a new max of 8.
        this.targetSeekBar.setProgress(newProgress);
    }

    /**
     * Refreshes every text from the host's state; only the last call passes true, so the maxima
     * are reloaded and the bar re-ranged once.
     */
    public final void updateAllDisplays() {

        updateDisplay(TimerEvent.ExposedSkin, false);
        updateDisplay(TimerEvent.Location, false);
        updateDisplay(TimerEvent.UVIndex, false);
        updateDisplay(TimerEvent.Ozone, false);
        updateDisplay(TimerEvent.ElevationAngle, false);
        updateDisplay(TimerEvent.RecommendedTime, false);
        updateDisplay(TimerEvent.Target, true);
    }

    /**
     * Updates the text for one event kind and then, when updateSeekbarTarget is true, reloads the
     * bar's maxima. Event kinds with no case here, such as RecommendedTime and Target, change no
     * text and act only through that second step.
     */
    public final void updateDisplay(TimerEvent updateLevel, boolean updateSeekbarTarget) {
        Log.d("TargetView", "DisplayChanged: " + updateLevel.name());
        switch (updateLevel) {

            case ExposedSkin:
                if (this.skinPctView != null) {
                    this.skinPctView.setText("" + timerHandler.getSolarState().exposedSkin + "%");
                }
                break;

            case Location:
                if (this.locationView != null) {
                    GeneralGeoLocation location = timerHandler.getSolarState().location;
                    if (location != null) {
                        this.locationView.setText(location.getDisplayName());
                        // An altitude of exactly zero leaves the altitude view blank; the styled
                        // text is still built below but is set only for non-zero altitudes.
                        if (location.altitude == 0.0) {
                            altitudeView.setText("");
                        }
                        boolean imperialFt = (MeasurementSystem.fromContext(requireContext()) == MeasurementSystem.Imperial);

                        double altitude = location.altitude;
                        String altitudeUnits = " m";
                        // Imperial converts metres to feet and switches to thousands at 1000, so
                        // 500 m is about 1640 ft and shows as 2k ft. In metric, 1500 m becomes 1.5
                        // and shows as 2 km, and anything under 1000 stays in metres.
                        if (imperialFt) {
                            altitude = (float) altitude * 3.2808F;
                            if (altitude >= 1000) {
                                altitude = altitude * 0.001;
                                altitudeUnits = "k ft";
                            } else {
                                altitudeUnits = "ft";
                            }

                        } else if (altitude >= 1000) {
                            altitude = altitude * 0.001;
                            altitudeUnits = " km";
                        } else {
                            altitudeUnits = " m";
                        }

                        // The text is the value, the unit, a space, then '+' and the altitude
                        // percent from the timer data, for example "2 km +8%".
                        String altString = "" + (int) Math.round(altitude) + altitudeUnits + " ";
                        altString = altString + "+" + timerHandler.getTimerData().altitudePercent + "%";
                        SpannableStringBuilder altitudeStyledText = new SpannableStringBuilder(altString);
                        int plusIndex = altString.indexOf("+");

                        int black = getResources().getColor(R.color.DarkerGray);
                        // Dark gray covers everything before the space that precedes '+', red
                        // covers '+' to the end, and bold covers the whole string.
                        altitudeStyledText.setSpan(
                                new ForegroundColorSpan(black),
                                0,
                                plusIndex-1,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        int red = getResources().getColor(R.color.Red);
                        altitudeStyledText.setSpan(new ForegroundColorSpan(red), plusIndex, altString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        altitudeStyledText.setSpan(new StyleSpan(Typeface.BOLD), 0, altString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        if (location.altitude != 0.0) {
                            altitudeView.setText(altitudeStyledText);
                        }
                    } else {
                        this.locationView.setText(getResources().
                                getString(R.string.selectLocationLabel));
                        this.altitudeView.setText("");
                    }
                    // A location change can also alter ozone, sun elevation and UV index, so all
                    // three are redrawn here.
                    updateOzoneText();
                    updateElevationText();
                    updateUvIndexText();
                }
                break;

            case ElevationAngle:
                updateElevationText();
                break;

            case UVIndex:
                updateUvIndexText();
                break;

            case Ozone:
                updateOzoneText();
                break;
        }

        if (updateSeekbarTarget) {
            // maxMinutes bounds the time mode and the timer data's targetDose bounds the dose
            // mode.
            this.maxTime = timerHandler.getTimerData().maxMinutes;
            this.maxDose = timerHandler.getTimerData().targetDose;
            updateSeekBarRange();
            updateTargetText();
            Log.d("Timer", "max D " + maxDose + ", max time " + maxTime);
            // With no target chosen yet, the bar jumps to its maximum, matching the start position
            // set in onCreateView.
            if (targetDose == 0.0) {
                this.targetSeekBar.setProgress(this.targetSeekBar.getMax());
            }
        }
    }

    /**
     * Derives dose and minutes from the bar and the current rate, read as dose per minute; a
     * missing rate counts as zero. In time mode, progress 6 at step 5 is 30 minutes, which at rate
     * 100 is a dose of 3000. In dose mode, progress 3 at step 1000 is 3000, which at rate 200
     * takes 15 minutes; with rate 0 the time is 0.
     */
    public final void updateTargetText() {

        int currentRate = 0;

        if (this.timerHandler.getTimerData().rate != null) {
            currentRate = this.timerHandler.getTimerData().rate.amount;
        }

        if (this.unitGroup.getCheckedRadioButtonId() == R.id.button_time) {
            this.targetTime = this.targetSeekBar.getProgress() * this.stepSize;
            this.targetDose = currentRate * this.targetTime;
        } else {

            this.targetDose = this.targetSeekBar.getProgress() * this.stepSize;
            this.targetTime = (currentRate > 0) ? (this.targetDose / currentRate) : 0;
        }

        // Above 1000 the dose shows in thousands with one decimal, so 3000 reads 3.0 K; smaller
        // doses show as rounded whole numbers.
        if (this.targetDose > 1000) {
            doseText.setText(String.format("%.1f K", (this.targetDose * 0.001)));
        } else {
            doseText.setText("" + Math.round(this.targetDose));
        }
        // targetTime is in minutes, so it is turned into milliseconds for the formatter.
        timeText.setText(DateUtils.stringForTime(Math.round(this.targetTime * 60000)));

    }

    public final void updateElevationText() {
        if ((elevationView != null)) {
            elevationView.setText(
                    "" + Math.round(timerHandler.getSolarState().altitude) + "\u00B0");
        }
    }

    public final void updateOzoneText() {
        if (this.ozoneView != null) {
            ozoneView.setText("" + timerHandler.getSolarState().ozone + " ");
        }
    }

    public final void updateUvIndexText() {

        // When fromValue yields no level, the UV text and colour are left as they are; otherwise
        // the level's colour tints the number.
        UvIndexLevel currentUvIndexLevel = UvIndexLevel.fromValue(timerHandler.getSolarState().uvIndex);
        if ((this.uvIndexView != null) && currentUvIndexLevel != null) {
            Color levelColor = currentUvIndexLevel.getColor();
            this.uvIndexView.setTextColor(android.graphics.Color.rgb(levelColor.red,
                    levelColor.green, levelColor.blue));
            uvIndexView.setText("" + timerHandler.getSolarState().uvIndex);
        }
        // The recommended time is written even when the UV view is absent: the status message with
        // a short minutes suffix, or a fallback string when no message is set.
        if (this.timerHandler.getTimerData().statusMessage != null) {
            recommendedTimeView.setText(timerHandler.getTimerData().statusMessage + " "
                    + getResources().getString(R.string.minutesShort));
        } else {
            recommendedTimeView.setText(getString(R.string.unknown_recommended_time));
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every progress change, whether from the user or from setProgress, recomputes the target,
        // so targetDose and targetTime follow the bar.
        updateTargetText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public View.OnClickListener skinPctClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            timerHandler.openSkinSettings(TimerTargetFragment.this);
        }
    };

    public View.OnClickListener uvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With a UV sensor the host is handed this fragment to add another one; otherwise the
            // user enters the index by hand in a picker limited to 3 through 20.
            if (SensorSupport.isSupported(TimerTargetFragment.this.getActivity())) {
                timerHandler.addFragment(TimerTargetFragment.this);
            } else {
                NumberPickerDialogFragment ENTER_UV_INDEX_DIALOG = new NumberPickerDialogFragment();
                ENTER_UV_INDEX_DIALOG.context = TimerTargetFragment.this.getActivity();
                ENTER_UV_INDEX_DIALOG.title =
                        TimerTargetFragment.this.getResources().getString(R.string.enterUVIndexLabel);
                ENTER_UV_INDEX_DIALOG.listener = new NumberPickerDialogFragment.OnNumberSetListener() {
                    @Override
                    public void onNumberSet(int selectedNumber) {
                        TimerTargetFragment.this.uvIndexView.setText("" + selectedNumber);
                        TimerController solarState = TimerTargetFragment.this
                                .timerHandler.getSolarState();
                        // The chosen value is written into the shared solar state, and
                        // handleTimerEvent is then told that the UV index changed.
                        solarState.uvIndex = selectedNumber;
                        solarState.handleTimerEvent(TimerEvent.UVIndex);
                    }
                };
                ENTER_UV_INDEX_DIALOG.minValue = 3;
                ENTER_UV_INDEX_DIALOG.maxValue = 20;

                ENTER_UV_INDEX_DIALOG.show(
                        (TimerTargetFragment.this.getActivity()).getSupportFragmentManager(),
                        "UVIndexDialog");
            }
        }
    };

    @Override
    public void onEvent(TimerEvent updateLevel) {
        // Each event also reloads the maxima and re-ranges the bar, keeping the target in step
        // with the latest timer data.
        updateDisplay(updateLevel, true);
    }
}
