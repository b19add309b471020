/*
 * Lets the user choose an overcast percentage from a seek bar or four preset rows, or derive it
 * from the device light sensor, and reports it to the host activity. onCreateView wires the views,
 * sets the starting value and only then marks viewCreated, so the listener hears nothing until the
 * view exists and the fragment is resumed. The lightSensorOn flag is shared by the switch,
 * onPause, onResume and the saved state. Pausing stops the sensor but keeps the flag, and resuming
 * restarts it. While the sensor runs, the readings table takes the place of the preset table.
 */
package com.privelor.dminder.timer;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;

import app.timer.ui.TimerClickListener;
import app.uv.SensorSupport;

/**
 * Allows selecting an overcast percentage.
 * Or, if a light sensor is found, displays its light sensor readings and sets the overcast
 * from the highest reading obtained.
 */
public class OvercastFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
	public static final int defaultOvercast = 0;
	public OnOvercastChangeListener listener;
	public SeekBar seekBar;
	public TextView percentageText;
	public int initialOvercast;
	public Sensor lightSensor;
	/**
	 * Highest reading seen by this fragment instance; only a larger reading replaces it, so a
	 * later dimmer reading leaves the overcast unchanged.
	 */
	public float maxLightReading;
	/**
	 * Refilled from the sensor's maximum range on each start and used as the divisor of the
	 * overcast formula.
	 */
	public float maxLightRange;
	public SensorEventListener lightListener;
	public TextView currentReadingText;
	public TextView maxReadingText;
	public boolean lightSensorOn;
	public boolean viewCreated;
	public View overcastsTable;
	public TableLayout readingsTable;

	public void startLightSensor() {
		SensorManager smanager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
		lightSensor = smanager.getDefaultSensor(Sensor.TYPE_LIGHT);
		maxLightRange = lightSensor.getMaximumRange();
		// A new listener object is made on each start, and stopLightSensor unregisters whichever
		// one was made last.
		lightListener = new SensorEventListener() {
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				Log.v("OvercastFragment", "onAccuracyChanged called");
			}

			@Override
			public void onSensorChanged(SensorEvent event) {
				if(event.sensor.getType() == Sensor.TYPE_LIGHT) {
					Log.v("OvercastFragment", "Got a change event for the light sensor: " + event.toString());
					final float reading = event.values[0];
					currentReadingText.setText(String.valueOf(reading));
					// Only a new maximum moves the overcast, so the brightest moment seen sets it.
					if(reading > maxLightReading) {
						maxLightReading = reading;
						maxReadingText.setText(String.valueOf(reading));
						Log.i("OvercastFragment", String.format("setting overcast from light reading of %s out of a possible %s", maxLightReading, maxLightRange));
						// Both values are cut to whole numbers before dividing. Example: a peak of
						// 2500.7 against a range of 10000 gives (1 - 2500/10000) * 100 = 75, and a
						// peak at the full range gives 0.
						int maxReading = (int) maxLightReading;
						int maxRange = (int) maxLightRange;
						setOvercast((int) Math.round((1.0 - (double) maxReading / maxRange) * 100.0));
					}
				}
			}
		};
		Log.d("OvercastFragment", "registering sensor " + lightSensor + " to listener: " + lightListener);
		smanager.registerListener(
			lightListener,
			lightSensor,
			SensorManager.SENSOR_DELAY_NORMAL);
		Log.i("OvercastFragment", "registered listener...");
		// While the sensor runs, the readings table shows and the preset rows are hidden.
		readingsTable.setVisibility(View.VISIBLE);
		overcastsTable.setVisibility(View.GONE);
	}

	/**
	 * The seek bar and text always update, but the listener hears only after viewCreated is set
	 * and isResumed() holds. Moving the seek bar fires onProgressChanged, which re-enters here with step *
	 * 5.
	 */
	public final void setOvercast(int percentage) {
		seekBar.setProgress(Math.round(percentage * 1.0f/5));
		// A value off the 5-step grid keeps its exact text, because the inner call for the rounded
		// step finishes before this line. Example: 37 sets step 7, the inner call shows and
		// reports 35, then this call shows and reports 37.
		percentageText.setText(percentage + "%");
		if(viewCreated && isResumed()) {
			listener.onOvercastChanged(percentage);
		}
	}

	public final void stopLightSensor() {
		Log.d("OvercastFragment", "Turning light sensor off.");
		// Relies on the table fields set in onCreateView and the listener and sensor set by
		// startLightSensor.
		readingsTable.setVisibility(View.GONE);
		overcastsTable.setVisibility(View.VISIBLE);
		SensorManager smanager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
		smanager.unregisterListener(lightListener, lightSensor);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (OnOvercastChangeListener)activity;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnOvercastChangeListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_overcast, container, false);
		if(view != null) {
			seekBar = (SeekBar)view.findViewById(R.id.seekBar);
			seekBar.setOnSeekBarChangeListener(this);
			percentageText = (TextView)view.findViewById(R.id.overcast_pct);
			final Switch lightSwitch = (Switch)view.findViewById(R.id.useLightSensor);
			// When SensorSupport.isSupported returns false, the switch drives the device light
			// sensor. Otherwise the switch is hidden and the description is replaced with the
			// sensor text.
			if (!SensorSupport.isSupported(getActivity())) {
				currentReadingText = (TextView) view.findViewById(R.id.currentLightSensorReading);
				maxReadingText = (TextView) view.findViewById(R.id.maximumLightSensorReading);
				SensorManager smanager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
				// With no light sensor the switch stays visible but disabled, and the table fields
				// are left unset.
				if (smanager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
					lightSwitch.setEnabled(false);
				} else {
					readingsTable = (TableLayout) view.findViewById(R.id.lightMeterReadingsTable);
					readingsTable.setVisibility(View.GONE);
					overcastsTable = view.findViewById(R.id.overcasts_table);
					overcastsTable.setVisibility(View.VISIBLE);
					lightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								Log.d("OvercastFragment", "turning on light sensor");
								// While not resumed (e.g. state restore), onResume starts it.
								if (isResumed()) {
									startLightSensor();
								}
								// The flag is set after starting so that onPause, onResume and the saved
								// state match what is running.
								lightSensorOn = true;
							} else {
								stopLightSensor();
								lightSensorOn = false;
							}
						}
					});
				}
			} else {
				lightSwitch.setVisibility(View.INVISIBLE);
				((TextView)view.findViewById(R.id.overcast_description)).setText(R.string.overcast_description_sensor);
			}
			final TableLayout table = (TableLayout)view.findViewById(R.id.overcasts_table);
			// Row i of the presets table gets overcasts[i], so the first row means 0% and the
			// third 80%; the table must have at most four rows.
			int[] overcasts = { 0, 10, 80, 100 };
			for(int i = 0; i < table.getChildCount(); i++){
				final int overcastPercent = overcasts[i];
				table.getChildAt(i).setOnClickListener(new TimerClickListener(this, overcastPercent));
			}
			// 20 steps of 5 percent cover 0 to 100.
			seekBar.setMax(Math.round(100 * 1.0f / 5));
			// viewCreated is still false at this point, so the views are set without notifying the
			// listener.
			setOvercast(initialOvercast);
			viewCreated = true;
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("OvercastFragment", "LightSensor is on: " + lightSensorOn);
		// lightSensorOn is left true here so that onResume restarts the sensor.
		if(lightSensorOn) {
			stopLightSensor();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("OvercastFragment", "LightSensor is on: " + lightSensorOn);
		// This also starts the sensor when the switch was turned on while not resumed, or when the
		// flag came back from saved state.
		if(lightSensorOn) {
			startLightSensor();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Keys must match those read in onViewStateRestored.
		savedInstanceState.putInt("InitialOvercast", initialOvercast);
		savedInstanceState.putBoolean("LightSensorOn", lightSensorOn);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(savedInstanceState != null) {
			// Missing keys give 0 and false. This runs after onCreateView, so a restored flag
			// reaches the sensor through onResume.
			initialOvercast = savedInstanceState.getInt("InitialOvercast");
			lightSensorOn = savedInstanceState.getBoolean("LightSensorOn");
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		//the desired range is 0 to 100 with increments of 5
		setOvercast(this.seekBar.getProgress() * 5);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Implemented by the host activity; it gets each overcast only once the view is created and
	 * the fragment is resumed.
	 */
	public interface OnOvercastChangeListener {
		void onOvercastChanged(int newPercentage);
	}
}
