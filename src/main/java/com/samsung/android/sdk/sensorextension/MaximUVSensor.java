/*
 * Runs a UV measurement built from a UV sensor, a pressure sensor, a game rotation vector sensor,
 * a current-location request and a native algorithm loaded by the static block. register resets
 * the per-measurement state, starts the algorithm, registers the listeners and requests location.
 * If a later step fails, it unregisters the listeners already registered and stops the algorithm.
 * stop undoes all of this and zeroes the algorithm buffers. processSample decides among an early
 * low-UV report, a timeout report and finishMeasurement. finishMeasurement replays each stored
 * UvRecord through runAlgorithm and reports through the callback, which is cast to
 * SensorExtension.SensorListener. The listeners are built with this instance, and every field is
 * public.
 */
package com.samsung.android.sdk.sensorextension;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.samsung.location.SCurrentLocListener;
import com.samsung.location.SLocationManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import ads.UvTracker;
import sensor.PressureSensorListener;
import sensor.SensorReading;
import sensor.UvCallback;
import sensor.UvRecord;
import sensor.UvSensorListener;

public class MaximUVSensor
{
	/**
	 * Set only by the static block; every native call here is guarded by it, so a missing library
	 * skips the algorithm but not the sensor registration.
	 */
	public static boolean libraryLoaded = false;

	private static final int LIB_SEL = 0;

	/**
	 * Length of the per-slot arrays below, and of both dimensions of the InitialPoint tables.
	 */
	private static final int INDEX_ARRAY_SIZE = 4;
	/**
	 * Passed as the second constructor argument of the rotation listener, where the UV and
	 * pressure listeners get 0.
	 */
	private static final int NORMAL_LOCATION = 1;
	
	/**
	 * The constructor picks the mode from whichever thermistor file opens: NEW for the platform
	 * path, OLD for the class path, NONE if neither opens, in which case readExternalTemperature
	 * returns 0.
	 */
	private static final int TEMPERATURE_MODE_NEW = 0;
	private static final int TEMPERATURE_MODE_OLD = 1;
	private static final int TEMPERATURE_MODE_NONE = 2;

	public Context context = null;
	public SensorManager sensorManager = null;
	public Sensor uvSensor = null;
	public Sensor pressureSensor = null;
	public Sensor rotationSensor = null;
	public SensorReading result = null;
	public int sensorType = 0;
	public SLocationManager locationManager = null;

	// Input and output buffers of runAlgorithm
	public float sensorValues[] = new float[14];
	/**
	 * runAlgorithm writes here; finishMeasurement reads index 1 as the UV index and intensity.
	 */
	public float outputValues[] = new float[13];
	public float uvValue = 0;
	public float avrUvValue = 0;

	/**
	 * Exclusive bounds in milliseconds for the measurement window; SensorExtension passes 5000 and
	 * 10000.
	 */
	public int minTime = 0;
	public int maxTime = 0;
	/**
	 * Nanosecond timestamps: isMeasurementTimeValid divides their difference by 1,000,000 and
	 * getElapsedSeconds by 1E9.
	 */
	public long startTime = 0;
	public long currentTime = 0;
	/**
	 * Zero means unset, and getElapsedSeconds then returns 0.
	 */
	public long initalTime = 0;
	/**
	 * Holds UvRecord entries; getMaxUv casts every element, while loadResult skips anything else.
	 */
	public Vector results = null;
	public UvRecord state = null;
	public UvCallback callback = null;
	/**
	 * Stays -1 until register gets a non-negative request id; stop hands it to
	 * removeCurrentLocation.
	 */
	public int locationRequestId = -1;

	/**
	 * Once true, processSample sends no further report until register clears it.
	 */
	public boolean resultPending = false;
	public boolean resultReported = false;
	public int sampleCount = 0;
	public int mTemperatureMode = TEMPERATURE_MODE_NONE;
	public UvTracker timer;
	public float[] sample = new float[INDEX_ARRAY_SIZE];
	public boolean[] sampleValid = new boolean[INDEX_ARRAY_SIZE];
	public int[] hitCount = new int[INDEX_ARRAY_SIZE];
	public float[][] InitialPointA = new float[INDEX_ARRAY_SIZE][INDEX_ARRAY_SIZE];
	public float[][] InitialPointB = new float[INDEX_ARRAY_SIZE][INDEX_ARRAY_SIZE];
	public float[] timerCount = new float[INDEX_ARRAY_SIZE];
	public float[] secondStage = new float[INDEX_ARRAY_SIZE];

	public SensorEventListener uvListener = new UvSensorListener(this, 0);
	public SensorEventListener pressureListener = new PressureSensorListener(this, 0);
	public SensorEventListener rotationListener = new PressureSensorListener(this, NORMAL_LOCATION);

	public SCurrentLocListener locationListener = new LocationListener(this);

	/**
	 * initSensors runs first because it needs context and sensorType set; then the two thermistor
	 * paths are probed, the newer one first.
	 */
	public MaximUVSensor(
			Context context,
			int sensorType
	)
	{
		this.context = context;
		this.sensorType = sensorType;
		initSensors();

		try
		{
			// Opening the file is the whole test, so the reader is closed right away without
			// reading.
			BufferedReader bufferedreader = new BufferedReader(new FileReader("/sys/devices/platform/sec-thermistor/temperature"));
			mTemperatureMode = TEMPERATURE_MODE_NEW;
			bufferedreader.close();
		} catch (Exception filenotfoundexception) {
			mTemperatureMode = TEMPERATURE_MODE_NONE;
		}
		if (mTemperatureMode == TEMPERATURE_MODE_NONE) {
			BufferedReader bufferedreader = null;
			try {
				bufferedreader = new BufferedReader(new FileReader("/sys/class/sec/sec-thermistor/temperature"));
				mTemperatureMode = TEMPERATURE_MODE_OLD;
				bufferedreader.close();
			} catch (Exception filenotfoundexception) {
				mTemperatureMode = TEMPERATURE_MODE_NONE;
				try {
					if (bufferedreader != null)
						bufferedreader.close();
				} catch (IOException ioexception) {
					ioexception.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts one measurement and returns whether the UV sensor, the pressure sensor and the
	 * location request were all registered. On failure, what was already set up is undone before
	 * returning false.
	 */
	public boolean register(
		UvCallback callback,
		int min,
		int max
	)
	{
		resultReported = false;
		sampleCount = 0;
		Log.d("UvSLocation", String.format("MaximUV register lib[%d,%d]", 2, 5));

		minTime = min;
		maxTime = max;
		this.callback = callback;
		result = new SensorReading();
		resultPending = false;

		//initialize buffers and hitCounts.
		for (int i = 0; i < sampleValid.length; i++)
		{
			sampleValid[i] = false;
			hitCount[i] = 0;
			// Gives 5, 10, 15 and 20 for slots 0 to 3.
			timerCount[i] = ((i + 1) * 5);
		}

		// processSample compares hitCount against secondStage[1], which is 3000.
		secondStage[0] = 1000.0F;
		secondStage[1] = 3000.0F;
		secondStage[2] = 3000.0F;
		secondStage[3] = 5000.0F;

		if (libraryLoaded)
		{
			startAlgorithm(LIB_SEL);
		}
		else
		{
			Log.e("UvSLocation", "JNI not loaded calling startAlgorithm failed");
		}

		// Registered only after startAlgorithm, so each failure path below stops the algorithm
		// again.
		if (!sensorManager.registerListener(uvListener, uvSensor, SensorManager.SENSOR_DELAY_NORMAL))
		{
			Log.e("UvSLocation", "UV Sensor Register Fail!!");
			if (libraryLoaded)
			{
				stopAlgorithm();
			}
			return false;
		}
		if (!sensorManager.registerListener(pressureListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL))
		{
			Log.e("UvSLocation", "Pressure Sensor Register Fail!!");
			sensorManager.unregisterListener(uvListener);
			if (libraryLoaded)
			{
				stopAlgorithm();
			}
			return false;
		}
		
		// Reached only after both required listeners are registered.
		timer = new UvTracker();
		sensorManager.registerListener(rotationListener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);

		avrUvValue = 0;
		startTime = 0;
		currentTime = 0;
		initalTime = 0;

		// results and state are reused across measurements, so they are emptied or zeroed rather
		// than kept from the previous run.
		if (results == null)
		{
			results = new Vector();
		}
		else
		{
			results.clear();
		}
		uvValue = 0F;

		if (state == null)
		{
			state = new UvRecord();
		}
		else
		{
			state.uv = 0;
			state.input1 = 0F;
			state.input2 = 0F;
			state.input3 = 0F;
			state.input4 = 0F;
			state.input5 = 0F;
			state.input6 = 0F;
			state.input7 = 0F;
			state.input8 = 0;
			state.input9 = 0;
			state.extra1 = 0F;
			state.extra2 = 0F;
			state.input12 = 0F;
			state.input13 = 0F;
			state.input11 = 0F;
		}

		// A negative id counts as failure; all three listeners are unregistered here because the
		// rotation listener is already registered at this point.
		int requestId = locationManager.requestCurrentLocation(locationListener);
		if (requestId < 0)
		{
			Log.d("UvSLocation", "fail to register requestCurrentLocation : " + requestId);
			sensorManager.unregisterListener(uvListener);
			sensorManager.unregisterListener(pressureListener);
			sensorManager.unregisterListener(rotationListener);
			if (libraryLoaded)
			{
				stopAlgorithm();
			}
			return false;
		}
		locationRequestId = requestId;
		return true;
	}

	/**
	 * The null checks let this run even if initSensors got no sensor manager or location service.
	 * The buffers are zeroed so the next runAlgorithm input does not carry the previous
	 * measurement's values.
	 */
	public void stop()
	{
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(uvListener);
			sensorManager.unregisterListener(pressureListener);
			sensorManager.unregisterListener(rotationListener);
		}

		if (locationManager != null)
		{
			locationManager.removeCurrentLocation(locationRequestId, locationListener);
		}

		if (libraryLoaded)
		{
			stopAlgorithm();
		}
		else
		{
			Log.e("UvSLocation", "JNI not loaded calling stopAlgorithm failed");
		}

		for (int i = 0; i < sensorValues.length; i++)
		{
			sensorValues[i] = 0F;
		}
		for (int i = 0; i < outputValues.length; i++)
		{
			outputValues[i] = 0F;
		}
	}

	public final native void startAlgorithm(int lib);
	public final native void stopAlgorithm();
	public native void runAlgorithm(float[] input, float[] output);

	/**
	 * Called from the constructor. The location service is fetched by the name "sec_location" and
	 * cast to SLocationManager.
	 */
	public final void initSensors()
	{
		// Gets the sensors and the location service used by the measurement
		sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
		uvSensor = sensorManager.getDefaultSensor(sensorType);
		pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);

		locationManager = (SLocationManager)context.getSystemService("sec_location");
		if (results == null)
		{
			results = new Vector();
		}

		if (state == null)
		{
			state = new UvRecord();
		}
		Log.e("UvSLocation", "UV library is initialized(v2.2(1.7C))");
	}

	/**
	 * Fills indices 0, 4 to 9 and 11 to 13 from the record. Indices 1 to 3 and 10 keep their
	 * previous values, and finishMeasurement sets 10 itself.
	 */
	public final void loadResult(int i)
	{
		Object obj = results.get(i);
		if (obj instanceof UvRecord)
		{
			UvRecord uvrecord = (UvRecord)obj;
			sensorValues[0] = uvrecord.uv;
			sensorValues[4] = uvrecord.input4;
			sensorValues[5] = uvrecord.input5;
			sensorValues[6] = uvrecord.input6;
			sensorValues[7] = uvrecord.input7;
			sensorValues[8] = uvrecord.input8;
			sensorValues[9] = uvrecord.input9;
			sensorValues[12] = uvrecord.input12;
			sensorValues[13] = uvrecord.input13;
			sensorValues[11] = uvrecord.input11;
		}
	}

	/**
	 * Starts from 0, so it returns 0 for an empty list and never returns a negative uv.
	 */
	public final int getMaxUv()
	{
		int i = 0;
		int j = results.size();
		for (int k = 0; k < j; k++)
		{
			if (((UvRecord)results.get(k)).uv > i)
			{
				i = ((UvRecord)results.get(k)).uv;
			}
		}

		return i;
	}

	/**
	 * The window is exclusive at both ends. With 5000 and 10000, a difference of 6,000,000,000 ns
	 * gives 6000 ms and passes, while exactly 5000 ms fails.
	 */
	public final boolean isMeasurementTimeValid()
	{
		int tmp = (int)((currentTime - startTime) / 0xf4240L);
		if ((tmp > minTime) && tmp < maxTime)
		{
			Log.d("UvSLocation", "Success UV measurement time.");
			return true;
		}
		else return false;
	}

	/**
	 * For example, a difference of 2,500,000,000 ns gives 2.5 seconds.
	 */
	public final float getElapsedSeconds()
	{
		if (initalTime != 0)
			return (float)(currentTime - initalTime) / 1E9F;
		else
			return 0F;
	}

	/**
	 * Index 10 is not copied, and uv, input8 and input9 are truncated to int.
	 */
	public static void copyValuesToState(MaximUVSensor sensor)
	{
		UvRecord state = sensor.state;
		float[] sensorValues = sensor.sensorValues;
		state.uv = (int)sensorValues[0];
		state.input1 = sensorValues[1];
		state.input2 = sensorValues[2];
		state.input3 = sensorValues[3];
		state.input4 = sensorValues[4];
		state.input5 = sensorValues[5];
		state.input6 = sensorValues[6];
		state.input7 = sensorValues[7];
		state.input8 = (int)sensorValues[8];
		state.input9 = (int)sensorValues[9];
		state.input12 = sensorValues[12];
		state.input13 = sensorValues[13];
		state.input11 = sensorValues[11];
	}

	/**
	 * The file's first line is read as an integer in tenths of a degree, so "253" gives 25.3. The
	 * result is 0 in NONE mode or on any read or parse error; a missing line makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static float readExternalTemperature(MaximUVSensor sensor)
	{
		String temperatureFileName;
		if (sensor.mTemperatureMode == TEMPERATURE_MODE_NEW)
			temperatureFileName = "/sys/devices/platform/sec-thermistor/temperature";
		else if (sensor.mTemperatureMode == TEMPERATURE_MODE_OLD)
			temperatureFileName = "/sys/class/sec/sec-thermistor/temperature";
		else
			return 0f;

		BufferedReader bufferedreader = null;
		try
		{
			bufferedreader = new BufferedReader(new FileReader(temperatureFileName));
			float temperature = (float)Integer.parseInt(bufferedreader.readLine()) / 10F;
			bufferedreader.close();
			return temperature;
		} catch (IOException ioexception) {
			Log.e("UvSLocation", "Ext Temperature read error");
			try {
				if (bufferedreader != null)
					bufferedreader.close();
			} catch (IOException ioexception1)
			{
				ioexception.printStackTrace();
			}
		} catch (NumberFormatException numberformatexception) {
			Log.e("UvSLocation", "Ext Temperature read error");
			try {
				if (bufferedreader != null)
					bufferedreader.close();
			} catch (IOException ioexception2) {
				ioexception2.printStackTrace();
			}
		}
		return 0f;
	}

	/**
	 * A valid slot finishes the measurement once its hitCount exceeds secondStage[1]. Otherwise,
	 * inside the time window with a maximum uv under 300, a scaled low index is reported. After
	 * maxTime has passed with nothing reported, -1 is reported as a timeout.
	 */
	public static void processSample(MaximUVSensor sensor, int i)
	{
		if (sensor.sampleValid[i])
		{
			if (libraryLoaded && !sensor.resultReported
					&& sensor.hitCount[i] > sensor.secondStage[1])
			{
				sensor.finishMeasurement();
			}
			return;
		}

		if (sensor.isMeasurementTimeValid()
				&& (sensor.getMaxUv() < 300)
				&& libraryLoaded && !sensor.resultReported)
		{
			
			int maxUv = sensor.getMaxUv();
			// The index is maxUv times 0.5/300, so a maximum uv of 150 gives 0.25.
			sensor.result.uvIndex = (float)(0.5D / (double)300 * (double)maxUv);
			sensor.result.timestamp = System.currentTimeMillis();

			((SensorExtension.SensorListener)sensor.callback).notifyResult(sensor.result);
			sensor.resultReported = true;

			Log.d("UvSLocation", "onMaximUVSensorChanged!!-LowCondition");
		}
		else
		{
			// Inside the window with a maximum uv of 300 or more, nothing is reported and sampling
			// goes on.
			if (sensor.isMeasurementTimeValid())
			{
				//continue to take the sample when no error
			}
			else if (!sensor.resultReported
					&& (int)((sensor.currentTime - sensor.startTime) / 0xf4240L) > sensor.maxTime )
			{
				//time out !
				sensor.result.intensity = -1;
				sensor.result.uvIndex = -1;
				sensor.result.timestamp = System.currentTimeMillis();

				((SensorExtension.SensorListener)sensor.callback).notifyResult(sensor.result);
				sensor.resultReported = true;
				Log.d("UvSLocation", "onMaximUVSensorChanged!! - timeout");
			}
		}
	}

	/**
	 * Runs every stored record through the algorithm and keeps the highest outputValues[1] as
	 * result.uvIndex. intensity, however, takes the output of the last record only. With no
	 * records the algorithm never runs, and intensity is whatever outputValues[1] already holds.
	 */
	public final void finishMeasurement()
	{
		for (int i=0; i<results.size(); i++)
		{
			loadResult(i);

			// Index 10 is not set by loadResult, so it is fixed at 0 for every run.
			sensorValues[10] = 0.0F;
			runAlgorithm(sensorValues, outputValues);

			// Uses <=, so a tie also moves the timestamp to the later record.
			if (result.uvIndex <= outputValues[1])
			{
				Calendar calendar = Calendar.getInstance();
				calendar.get(Calendar.HOUR_OF_DAY);
				calendar.get(Calendar.MINUTE);
				calendar.get(Calendar.SECOND);
				calendar.get(Calendar.MILLISECOND);
				result.uvIndex = outputValues[1];
				result.timestamp = System.currentTimeMillis();
			}
		}

		result.intensity = outputValues[1];

		((SensorExtension.SensorListener)callback).notifyResult(result);
		resultReported = true;

		Log.d("UvSLocation", "onMaximUVSensorChanged!!");

	}

	/**
	 * Runs once per class load; a missing library is logged, and libraryLoaded stays false.
	 */
	static
	{
		try
		{
			System.loadLibrary("MxmUVSensor-jni");
			libraryLoaded = true;
		}
		catch (UnsatisfiedLinkError unsatisfiedlinkerror)
		{
			libraryLoaded = false;
			Log.e("UvSLocation", "JNI File Not Found");
		}
	}
}
