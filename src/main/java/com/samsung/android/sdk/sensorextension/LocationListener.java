/*
 * A location callback for the SLocationManager request; its constructor ignores the sensor passed
 * in.
 */
package com.samsung.android.sdk.sensorextension;

import com.samsung.location.SCurrentLocListener;

public class LocationListener implements SCurrentLocListener {
	public LocationListener(MaximUVSensor maximuvsensor)
	{
	}
}
