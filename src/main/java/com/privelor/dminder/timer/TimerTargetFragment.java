/*
 * Lets the user choose a target, either an amount of D or a session length, on a seek bar, and
 * submits it as a TimerTarget when the progress area is tapped. It also mirrors the host
 * activity's timer settings and display values: exposed skin, location and altitude, UV index,
 * ozone, elevation angle and recommended time. The host must implement TimerHandler; onAttach
 * casts it and registers this fragment as its display listener, and onResume and onPause register
 * and unregister it again. The seek bar's scale comes from the handler's maximum D and maximum
 * minutes, divided into steps that depend on the selected segment.
 */
package com.privelor.dminder.timer;

import android.app.Activity;
import android.content.Intent;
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
import com.privelor.dminder.NumberPickerFragment;
import com.privelor.dminder.R;
import com.privelor.dminder.home.MeasureSystem;
import com.privelor.dminder.utils.ColorAdapter;
import com.privelor.dminder.uvindex.SamsungUVIndexProvider;
import com.privelor.solar.GeneralGeoLocation;
import com.privelor.solar.UVIndex;
import com.privelor.solar.timer.TimerDisplayChangeListener;
import com.privelor.solar.timer.TimerField;
import com.privelor.solar.timer.TimerTarget;
import com.privelor.util.DateUtils;
import com.privelor.util.LocationDisplayNameResolver;
import com.privelor.util.UnitConverter;

public class TimerTargetFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, TimerDisplayChangeListener {

    /**
     * Preference key that defaults to true, so the swipe guide opens on the first view creation
     * and the key is then written as false.
     */
    public static final String SEE_TIMER_SWIPE_GUIDE = "SeeTimerSwipeGuide";
    private static final String Tag = "Timer";
    private SegmentedRadioGroup targetSegment;
    private SeekBar targetSeekBar;
    private TextView targetDText;
    private TextView targetTimeText;
    private TextView uvIndexView;
    private TextView ozoneView;
    private TextView elevationAngleView;
    private TextView exposedSkinView;
    private TextView locationView;
    private TextView altitudeView;
    private TextView recommendedTimeView;

    View.OnClickListener exposedSkinViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            exposedSkinViewClicked();
        }
    };

    /**
     * When a UV sensor is available or emulated, the handler deals with the tap; otherwise a
     * number picker lets the user type the index, and the choice is written both to the label and
     * to the timer settings.
     */
    View.OnClickListener uvIndexViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SamsungUVIndexProvider.isUVSensorAvailableOrEmulated(getActivity())) {
                timerHandler.onUVILabelClicked(TimerTargetFragment.this);
            } else {
                NumberPickerFragment numberPickerFragment = new NumberPickerFragment();
                numberPickerFragment.setContext(getActivity());
                numberPickerFragment.setTitle(getResources().getString(R.string.enterUVIndexLabel));
                numberPickerFragment.setListener(new NumberPickerFragment.OnSelectNumberListener() {
                    @Override
                    public void didSelectNumber(final int selected) {
                        uvIndexView.setText(selected + "");
                        timerHandler.getTimerSettings().setUvIndex(selected);
                    }
                });
                // The picker accepts only 3 to 20.
                numberPickerFragment.setMinimum(3);
                numberPickerFragment.setMaximum(20);
                numberPickerFragment.show(getActivity().getSupportFragmentManager(), "UVIndexDialog");
            }
        }
    };


    /**
     * targetTime is in minutes and targetD in D units; updateDisplayedTarget derives each one from
     * the other through the current rate.
     */
    private double targetTime;
    private TimerHandler timerHandler;
    /**
     * Both maxima stay 0 until updateTimerTarget copies them from the handler's display.
     */
    private double maxDToGenerate;
    private double maxTimeInMinutes;
    /**
     * Value of one seek-bar tick: D units when button_sun is checked, otherwise minutes;
     * fixSeekBarValue picks it.
     */
    private double seekBarStep = 1.0;
    private double targetD = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timer_target, container, false);
        locationView = (TextView) rootView.findViewById(R.id.current_location);
        altitudeView = (TextView) rootView.findViewById(R.id.current_location_altitude);
        uvIndexView = (TextView) rootView.findViewById(R.id.uv_index);
        if(uvIndexView != null) {
            uvIndexView.setOnClickListener(uvIndexViewClickListener);
        }
        elevationAngleView = (TextView) rootView.findViewById(R.id.elevationAngle);
        ozoneView = (TextView) rootView.findViewById(R.id.ozone);
        exposedSkinView = (TextView) rootView.findViewById(R.id.timer_skin_pct);
        if (exposedSkinView != null) {
            exposedSkinView.setOnClickListener(exposedSkinViewClickListener);
        }
        recommendedTimeView = (TextView) rootView.findViewById(R.id.recommended_time);
        targetSegment = (SegmentedRadioGroup) rootView.findViewById(R.id.target_segment);
        targetSegment.setOnCheckedChangeListener(this);
        targetSeekBar = (SeekBar) rootView.findViewById(R.id.target_seekBar);
        targetSeekBar.setOnSeekBarChangeListener(this);
        targetDText = (TextView) rootView.findViewById(R.id.target_d);
        targetTimeText = (TextView) rootView.findViewById(R.id.target_time);
        // Starting at full progress gives a ratio of 1, so the first rescale places the target at
        // the maximum.
        targetSeekBar.setProgress(targetSeekBar.getMax());

        // A single tap submits the target only if a location is set, exposed skin is not 0 and
        // targetD is not 0; each failed check shows a toast and consumes the tap.
        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                GeneralGeoLocation location = timerHandler.getTimerSettings().getLocation();
                if (location == null) {
                    Toast.makeText(getActivity(), getString(R.string.timer_no_location_error), Toast.LENGTH_SHORT).show();
                    return true;
                }

                if (timerHandler.getTimerSettings().getPercentageOfExposedSkin() == 0) {
                    Toast.makeText(getActivity(), getString(R.string.timer_zero_exposed_skin_error), Toast.LENGTH_SHORT).show();
                    return true;
                }

                // In time mode targetD is minutes times rate, so a rate of 0 also ends in the
                // zero-target toast.
                if (targetD != 0) {
                    // With button_sun checked the progress counts D, so the submitted target is of
                    // type GeneratedD; otherwise it is the selected minutes.
                    boolean isUserSelectingTime = targetSegment.getCheckedRadioButtonId() == R.id.button_sun ? true : false;

                    if (isUserSelectingTime) {
                        timerHandler.onTargetChanged(new TimerTarget(TimerTarget.Type.GeneratedD, targetD));
                    } else {
                        timerHandler.onTargetChanged(new TimerTarget(TimerTarget.Type.Time, targetTime));
                    }
                    return super.onSingleTapUp(e);
                }
                Toast.makeText(getActivity(), getString(R.string.timer_zero_target_error), Toast.LENGTH_SHORT).show();
                return true;
            }

            // Returning true from onDown lets the detector receive the rest of the gesture, which
            // onSingleTapUp needs.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }
        });

        rootView.findViewById(R.id.targetProgressBar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                return gestureDetector.onTouchEvent(e);
            }
        });

        if (PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getBoolean(SEE_TIMER_SWIPE_GUIDE, true)) {
            Intent gestureIntent = new Intent(getActivity(), TimerSwipeGuideActivity.class);
            startActivity(gestureIntent);
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(SEE_TIMER_SWIPE_GUIDE, false).commit();
        }

        // The seek bar is rescaled and the target recomputed before onDisplayChange refreshes
        // every field; that refresh ends with the Target field, which pulls the real maxima and
        // rescales again.
        fixSeekBarValue();
        updateDisplayedTarget();
        onDisplayChange();

        return rootView;
    }


    /**
     * Registering here means the handler can notify this fragment before onResume runs.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            timerHandler = (TimerHandler) activity;
            timerHandler.registerListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement TimerHandler");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onDisplayChange();

        timerHandler.registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        timerHandler.unRegisterListener(this);
    }

    /**
     * Max and progress are saved together, so the restored position keeps the scale it was
     * measured on.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (targetSeekBar != null) {
            outState.putInt("TargetMax", targetSeekBar.getMax());
            outState.putInt("TargetProgress", targetSeekBar.getProgress());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            targetSeekBar.setMax(savedInstanceState.getInt("TargetMax"));
            targetSeekBar.setProgress(savedInstanceState.getInt("TargetProgress"));
        }
    }

    /**
     * Refreshes each field without recomputing the target; only the final Target call goes through
     * the public overload, so updateTimerTarget runs once.
     */
    private void onDisplayChange() {
        onDisplayChange(TimerField.ExposedSkin, false);
        onDisplayChange(TimerField.Location, false);
        onDisplayChange(TimerField.UVIndex, false);
        onDisplayChange(TimerField.Ozone, false);
        onDisplayChange(TimerField.ElevationAngle, false);
        onDisplayChange(TimerField.RecommendedTime, false);
        onDisplayChange(TimerField.Target);
    }

    @Override
    public void onDisplayChange(TimerField field) {
        onDisplayChange(field, true);
    }

    /**
     * Target and RecommendedTime fall to the default branch, so for them only the optional
     * updateTimerTarget does anything.
     */
    private void onDisplayChange(TimerField field, boolean updateTimerTarget) {

        Log.d("TargetView", "DisplayChanged: " + field.name());

        switch (field) {
            case ExposedSkin:
                if (exposedSkinView != null) {
                    exposedSkinView.setText(timerHandler.getTimerSettings().getPercentageOfExposedSkin() + "%");
                }
                break;
            // Ozone, elevation angle and UV index depend on the location, so all of them are
            // refreshed with it, but only when locationView exists.
            case Location:
                if (locationView != null) {
                    updateLocation();
                    updateOzone();
                    updateElevationAngle();
                    updateUVIndex();
                }
                break;
            case UVIndex:
                updateUVIndex();
                break;
            case Ozone:
                updateOzone();
                break;
            case ElevationAngle:
                updateElevationAngle();
                break;
            default:
                break;
        }
        if (updateTimerTarget) updateTimerTarget();
    }

    /**
     * The label's colour comes from the UVIndex band of the stored value; when no band matches,
     * the label is left unchanged.
     */
    private void updateUVIndex() {
        UVIndex uvIndex = UVIndex.getByValue(timerHandler.getTimerSettings().getUvIndex());
        if (uvIndexView != null && uvIndex != null) {
            uvIndexView.setTextColor(ColorAdapter.toAndroidColor(uvIndex.getColor()));
            uvIndexView.setText("" + timerHandler.getTimerSettings().getUvIndex());
        }
        // The recommended time is refreshed here as well, so every UV index update also updates
        // it.
        if (timerHandler.getTimerDisplay().getRecommendedTimeInMinutes() != null) {
            recommendedTimeView.setText(timerHandler.getTimerDisplay().getRecommendedTimeInMinutes() + " " + getResources().getString(R.string.minutesShort));
        } else {
            recommendedTimeView.setText(getString(R.string.unknown_recommended_time));
        }
    }

    private void updateElevationAngle() {
        if (elevationAngleView != null) {
            // Rounded to whole degrees, with a degree sign appended.
            elevationAngleView.setText(Math.round(timerHandler.getTimerSettings().getCurrentElevationAngle()) + "\u00b0");
        }
    }

    private void updateOzone() {
        if (ozoneView != null) {
            ozoneView.setText(timerHandler.getTimerSettings().getOzone() + " ");
        }
    }

    /**
     * Called after display changes: copies the new maxima, rescales while keeping the relative
     * position, and recomputes the target.
     */
    private void updateTimerTarget() {
        maxTimeInMinutes = timerHandler.getTimerDisplay().getMaxTimeInMinutes();
        maxDToGenerate = timerHandler.getTimerDisplay().getMaxDToGenerate();
        fixSeekBarValue();
        updateDisplayedTarget();
        Log.d(Tag, "max D " + maxDToGenerate + ", max time " + maxTimeInMinutes);
        // A zero target, e.g. after the maxima were 0, is pushed to full progress;
        // onProgressChanged then recomputes the displayed values.
        if (targetD == 0) {
            targetSeekBar.setProgress(targetSeekBar.getMax()); //maximize progress
        }
    }

    /**
     * Switching between D and time rescales the bar with the new step, so the thumb keeps its
     * relative position.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (radioGroup == targetSegment) {
            fixSeekBarValue();
            updateDisplayedTarget();
        }
    }

    /**
     * Also fires for programmatic setProgress calls, so every rescale refreshes the labels.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateDisplayedTarget();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Shows the location name and a styled altitude with its effect, e.g. "2 km +8%", or a prompt
     * when no location is set.
     */
    private void updateLocation() {
        GeneralGeoLocation location = timerHandler.getTimerSettings().getLocation();
        if (location != null) {
            locationView.setText(LocationDisplayNameResolver.display(location));
            // An altitude of exactly 0 is shown as blank.
            if (location.getAltitude() == 0.0) {
                altitudeView.setText("");
                return;
            }
            boolean imperialLocale = MeasureSystem.currentMeasure(requireActivity()) == MeasureSystem.Imperial;
            double altToDisplay = location.getAltitude();
            String units = "";
            if (imperialLocale) {
                altToDisplay = UnitConverter.metersToFeet((float) altToDisplay);
                // Values of 1000 or more are shown in thousands and rounded to a whole number:
                // 1500 m becomes about 4921 ft, then 4.921, and shows as "5k ft".
                if (altToDisplay >= 1000.0) {
                    altToDisplay *= 0.001;
                    units = "k ft";
                } else {
                    units = "ft";
                }
            } else {
                if (altToDisplay >= 1000.0) {
                    altToDisplay *= 0.001;
                    units = " km";
                } else {
                    units = " m";
                }
            }
            String altitude = (int) Math.round(altToDisplay) + units;
            String altitudeEffect = "+" + timerHandler.getTimerDisplay().getAltitudeEffect() + "%";
            String altitudeText = altitude + " " + altitudeEffect;
            SpannableStringBuilder altitudeTextStyled = new SpannableStringBuilder(altitudeText);
            int effectStart = altitudeText.indexOf("+");
            // Grey covers the altitude up to the space before "+", red covers the effect, and bold
            // covers the whole text.
            altitudeTextStyled.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.DarkerGray)), 0, effectStart-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            altitudeTextStyled.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Red)), effectStart, altitudeText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            altitudeTextStyled.setSpan(new StyleSpan(Typeface.BOLD), 0, altitudeText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            altitudeView.setText(altitudeTextStyled);
        } else {
            locationView.setText(getResources().getString(R.string.selectLocationLabel));
            altitudeView.setText("");
        }
    }

    /**
     * Keeps the thumb at the same fraction of the bar while the scale changes. For example, a max
     * D of 6200 gives a step of 1000 and a max of 6, and a ratio of 0.5 gives progress 3, which is
     * 3000 D.
     */
    private void fixSeekBarValue() {
        Log.i(Tag, "Progress is " + targetSeekBar.getProgress());
        // When max is 0 the ratio is NaN or infinite, and the int cast below makes the progress 0.
        float ratio = targetSeekBar.getProgress() * 1.0f / targetSeekBar.getMax();
        boolean isUserSelectingTime = targetSegment.getCheckedRadioButtonId() == R.id.button_sun ? true : false;

        if (isUserSelectingTime) {
            double maxD = maxDToGenerate;

            if (maxD > 5000) {
                seekBarStep = 1000;
            } else if (maxD > 2500) {
                seekBarStep = 500;
            } else {
                seekBarStep = 100;
            }

            // The int cast floors, so the top value can fall below the real maximum: 6200 gives a
            // top of 6000.
            targetSeekBar.setMax((int) (maxD / seekBarStep));

        } else {
            double maxT = maxTimeInMinutes;

            // Under 10 minutes each tick is 1 minute; otherwise it is 5, so a maximum of 47
            // minutes gives 9 ticks, a top of 45.
            if (maxT < 10) {
                seekBarStep = 1;
            } else {
                seekBarStep = 5;
            }

            targetSeekBar.setMax((int) (maxT / seekBarStep));

        }
        int newProgress = (int) (ratio * targetSeekBar.getMax());
        targetSeekBar.setProgress(newProgress);
    }

    /**
     * Turns the progress into both targets. For example, in time mode progress 4 at step 5 is 20
     * minutes, and at a rate of 150 that makes 3000 D, shown as "3.0 K". A missing rate counts as
     * 0, which gives a time of 0 in D mode.
     */
    private void updateDisplayedTarget() {
        int rate = 0;
        if (timerHandler.getTimerDisplay().getRate() != null) {
            rate = timerHandler.getTimerDisplay().getRate().getAmount();
        }

        if (targetSegment.getCheckedRadioButtonId() == R.id.button_time) {
            targetTime = targetSeekBar.getProgress() * seekBarStep;
            targetD = targetTime * rate;
        } else {
            targetD = targetSeekBar.getProgress() * seekBarStep;
            targetTime = rate > 0 ? (targetD / rate) : 0;
        }

        // Above 1000, D is shown in thousands with one decimal; otherwise it is rounded to a whole
        // number.
        if (targetD > 1000) {
            targetDText.setText(String.format("%.1f K", targetD * 0.001));
        } else {
            targetDText.setText(Math.round(targetD) + "");
        }
        // Minutes are converted to milliseconds for the time formatter.
        targetTimeText.setText(DateUtils.stringForTime(Math.round(targetTime * 60 * 1000)));
    }


    private void exposedSkinViewClicked() {
        timerHandler.onExposedSkinViewClick(this);
    }

}
