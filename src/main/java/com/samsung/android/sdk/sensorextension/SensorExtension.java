/*
 * Offers up to three sensors, indices 1 to 3 that lookupType maps to sensor type numbers, as
 * SensorTypeMap entries, and runs one-shot measurements on them. Index 1 goes to MaximUVSensor
 * when the default sensor of type 65565 has a vendor containing "maxim" in any letter case.
 * Otherwise index 1 uses a plain SensorManager listener, and indices 2 and 3 use trigger sensors.
 * Each caller's UvSampleCallback is wrapped in a SensorListener kept in listeners. When a result
 * arrives, the wrapper delivers it and unregisters, so a registration ends after its first result.
 */
package com.samsung.android.sdk.sensorextension;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;

import sensor.SensorReading;
import sensor.SensorTypeMap;
import sensor.UvCallback;
import sensor.UvSample;
import sensor.UvSampleCallback;
import app.uv.UviMeasurer;
import app.uv.UviResultListener;

public class SensorExtension {
	public Context context;
	public SensorManager sensorManager = null;
	public ArrayList sensors = new ArrayList();
	public final Hashtable listeners = new Hashtable();
	public MaximUVSensor maximSensor;
	public Sensor uvSensor = null;
	public boolean isMaxim = false;

	/**
	 * Throws on a null context, on a context whose sensor service lookup throws
	 * IllegalStateException, or on a sensor.SensorExtension that is not initialized. Only indices
	 * whose default sensor exists are added to sensors.
	 */
	public SensorExtension(Context context, sensor.SensorExtension sensorExtension) {
		if (context == null)
			throw new IllegalArgumentException("SensorExtension : passed parameter context should not Null");
		try {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		catch (IllegalStateException illegalstateexception)
		{
			throw new IllegalArgumentException("SensorExtension : passed context is Invalid.");
		}

		if (!sensorExtension.initialized)
			throw new IllegalStateException("SensorExtension : passed parameter ssensorextension was not initialized.");

		this.context = context;

		// Built whatever the vendor is, so the UV sensor lookup and thermistor probing always
		// happen here.
		maximSensor = new MaximUVSensor(this.context, 65565);
		uvSensor = sensorManager.getDefaultSensor(65565);
		if (uvSensor != null) {
			String vendor  = uvSensor.getVendor().toLowerCase();
			isMaxim = vendor.contains("MAXIM".toLowerCase());
		}

		for (int i = 1; i <= 3; i++) {
			SensorTypeMap sensorTypeMap = null;
			if (i == 1) {
				if (isMaxim) {
					// createSensor checks permissions only for indices 2 and 3, so this call
					// cannot throw SecurityException.
					sensorTypeMap = createSensor(i);
				} else {
					Sensor sensor = sensorManager.getDefaultSensor(lookupType(i));
					if (sensor != null)
						sensorTypeMap = new SensorTypeMap(sensor);
				}
			} else {
				Sensor sensor = sensorManager.getDefaultSensor(lookupType(i));
				if (sensor != null)
					sensorTypeMap = new SensorTypeMap(sensor);
			}
			if (sensorTypeMap != null)
				sensors.add(sensorTypeMap);
		}
	}

	/**
	 * Requires SensorTypeMap.lookupType to return 1 for the map's index. An unknown listener is
	 * silently ignored, and because the wrapper is removed first, a second call does nothing.
	 */
	public void unregister(UvSampleCallback listener, SensorTypeMap sensorTypeMap) {
		if (listener == null)
			throw new IllegalArgumentException("SensorExtension listener is null");
		if (sensorTypeMap == null)
			throw new IllegalArgumentException("SensorExtension sensor is null");
		if (SensorTypeMap.lookupType(sensorTypeMap.typeIndex) != 1)
			throw new IllegalArgumentException("SensorExtensionThis sensor is not one time event");
		if (sensorManager == null)
			throw new IllegalStateException("SensorExtension Fail to access SensorService.");
		synchronized(listeners)
		{
			if (listeners.containsKey(listener))
			{
				SensorListener sensorListener = (SensorListener)listeners.remove(listener);
				if (sensorListener == null)
					return;
				int sensortype = lookupType(sensorTypeMap.typeIndex);
				if (sensorTypeMap.typeIndex == 1) {
					// On Maxim hardware the whole MaximUVSensor measurement is stopped, not just
					// one listener.
					if (isMaxim) {
						maximSensor.stop();
					} else {
						sensorManager.unregisterListener(sensorListener);
					}
				} else {
					Sensor sensor = sensorManager.getDefaultSensor(sensortype);
					sensorManager.cancelTriggerSensor(sensorListener, sensor);
				}
				return;
			}
		}
	}
	/**
	 * The wrapper is created once per callback and stays stored even if registration then fails.
	 * On Maxim hardware the measurement window is 5000 to 10000 ms.
	 */
	public boolean register(UvSampleCallback listener, SensorTypeMap sensorTypeMap)
	{
		if (sensorTypeMap == null)
			throw new IllegalArgumentException("SensorExtension : passed parameter sensor is null.");
		if (SensorTypeMap.lookupType(sensorTypeMap.typeIndex) != 1)
			throw new IllegalArgumentException("SensorExtension : This sensor is not one time event.");
		if (sensorManager == null)
			throw new IllegalStateException("SensorExtension : This is not instance.");

		SensorListener sensorListener = (SensorListener)listeners.get(listener);
		if (sensorListener == null)
		{
			sensorListener = new SensorListener(listener);
			listeners.put(listener, sensorListener);
		}
		int sensortype = lookupType(sensorTypeMap.typeIndex);
		// Only indices outside 1 to 3 give a negative type.
		if (sensortype < 0) {
			return false;
		} else {
			boolean flag = false;
			if (sensorTypeMap.typeIndex == 1) {
				if (isMaxim) {
					flag = maximSensor.register(sensorListener, 5000, 10000);
				} else {
					flag = sensorManager.registerListener(sensorListener, uvSensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
			} else {
				Sensor sensor = sensorManager.getDefaultSensor(sensortype);
				flag = sensorManager.requestTriggerSensor(sensorListener, sensor);
			}
			return flag;
		}
	}

	/**
	 * Maps 1 to 65565, 2 to 65571 and 3 to 65572; any other index gives -1.
	 */
	public final int lookupType(int i) {
		int sensortype = -1;
		if (i < 1 || i > 3)
			return sensortype;
		switch (i) {
			case 1:
				sensortype = 65565;
				break;
			case 2:
				sensortype = 65571;
				break;
			case 3:
				sensortype = 65572;
				break;
		}
		return sensortype;
	}

	/**
	 * Indices 2 and 3 need the raw PPG permission or a SecurityException is thrown, even before
	 * the range check. It returns null when the index is out of range or the device has no default
	 * sensor of that type.
	 */
	public SensorTypeMap createSensor(int type) {
		if (2 == type || 3 == type) {
			int permission = context.checkCallingOrSelfPermission ("com.samsung.permission.SSENSOR_HRM_RAW_PPG");
			if (permission != PackageManager.PERMISSION_GRANTED)
				throw new SecurityException ("com.samsung.permission.SSENSOR_HRM_RAW_PPG was not declared");
		}
		SensorTypeMap sensorTypeMap = null;
		if (type >= 1 && type <= 3) {
			int sensortype = lookupType(type);
			Sensor sensor = sensorManager.getDefaultSensor(sensortype);
			if (sensor == null)
				sensorTypeMap = null;
			else
				sensorTypeMap = new SensorTypeMap(sensor);
			return sensorTypeMap;
		} else {
			Log.d("SensorExtension", "Passed type is not supported in this device.");
			return null;
		}
	}

	/**
	 * Serves as the SensorEventListener for a non-Maxim UV sensor, the TriggerEventListener for
	 * trigger sensors and the UvCallback that MaximUVSensor reports to.
	 */
	public class SensorListener extends TriggerEventListener implements SensorEventListener, UvCallback {

		public UvSampleCallback callback = null;

		public void onAccuracyChanged(Sensor sensor, int i)
		{
		}

		public void onSensorChanged(SensorEvent sensorevent)
		{
			// The wrapped callback must be a UviResultListener, or this cast throws
			// ClassCastException.
			if (sensorevent.sensor.getType() == lookupType(1)) {
				SensorTypeMap sensorTypeMap = createSensor(1);
				
				Sensor sensor = sensorevent.sensor;
				String s = sensor.getName();
				s = sensor.getVendor();
				int i = sensor.getVersion();
				float f = sensor.getMaximumRange();
				f = sensor.getResolution();
				f = sensor.getPower();
				i = sensor.getMinDelay();
				i = sensor.getFifoMaxEventCount();
				i = sensor.getType();
				int j = sensorevent.accuracy;
				long l = sensorevent.timestamp;
				float[] af = (float[])sensorevent.values.clone();
				UviResultListener extension = (UviResultListener)callback;
				// Cancels the measurer's pending timeoutTask before the reading goes out.
				extension.measurer.handler.removeCallbacks(extension.measurer.timeoutTask);
				// The event's timestamp counts nanoseconds since boot; the result carries the wall
				// clock time in milliseconds, as MaximUVSensor's results do.
				UviMeasurer.sendResult(extension.measurer, af[0],
							j, System.currentTimeMillis(), extension.context);

				// Ends the registration after the first event, making the UV listener one-shot.
				unregister(callback, sensorTypeMap);
			} else if (SensorTypeMap.lookupType(sensorevent.sensor.getType()) != 1) {
				Sensor sensor = sensorevent.sensor;
				sensor.getName();
				sensor.getVendor();
				sensor.getVersion();
				sensor.getMaximumRange();
				sensor.getResolution();
				sensor.getPower();
				sensor.getMinDelay();
				sensor.getFifoMaxEventCount();
				sensor.getType();
				sensorevent.values.clone();
				throw new NullPointerException();
			}
		}

		public void onTrigger(TriggerEvent tevt) {
		}

		public SensorListener(UvSampleCallback listener)
		{
			super();
			callback = null;
			callback = listener;
		}

		/**
		 * MaximUVSensor calls this on every report, including timeouts. The unregister afterwards
		 * stops the MaximUVSensor on Maxim hardware.
		 */
		public void notifyResult(SensorReading sensorresult) {
			SensorTypeMap sensorTypeMap = createSensor(1);
			UvSample uvsample = new UvSample(sensorTypeMap, sensorresult);
			callback.onSample(uvsample);
			unregister(callback, sensorTypeMap);
		}

	}
}
