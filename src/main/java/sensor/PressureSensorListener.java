/*
 * Feeds sensor events into a shared MaximUVSensor, with behaviour fixed by the mode given at
 * construction. Mode 0 stores the first event value as uvValue and, when present, the second value
 * divided by 1000 in sensorValues[3]. Any other mode walks the sampleValid slots and adds 20 to
 * hitCount for each valid one.
 */
package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.Log;

import com.samsung.android.sdk.sensorextension.MaximUVSensor;

public class PressureSensorListener implements SensorEventListener {
    public final int mode;
    public final MaximUVSensor sensor;

    /**
     * Both branches keep the same sensor; mode only steers onSensorChanged, where any value other
     * than 0 takes the second path.
     */
    public PressureSensorListener(MaximUVSensor p_sensor, int p_mode) {
        this.mode = p_mode;
        switch ( this.mode ) {
        case 0:
        	this.sensor = p_sensor;
        	break;
        case 1:
        default:
        	this.sensor = p_sensor;
        }
    }

    public void onAccuracyChanged( Sensor sensor, int accuracy ) {
    }

    public void onSensorChanged(SensorEvent event) {
        switch ( this.mode ) {
        case 0:
        	this.sensor.uvValue = event.values[0];
        	// With a single-value event the altitude slot keeps its previous content and only an
        	// error is logged; e.g. values {3.2, 1500} give uvValue 3.2 and sensorValues[3] 1.5.
        	if ( event.values.length >= 2 ) {
        		this.sensor.sensorValues[3] = event.values[1] / 1000.0f;
            } else {
                Log.e("UvSLocation","Pressure Sensor has not Altitude info.....");
            }
        	break;
        	
        case 1:
        default:
        	// hitCount must be at least as long as sampleValid. Each valid entry gains 20 per
        	// event.
        	for( int i = 0; i < this.sensor.sampleValid.length; ++i) {
        		// Invalid slots change no state; they only log an error when timer is null.
        		if ( !this.sensor.sampleValid[i] ) {
        			if ( this.sensor.timer != null ) {
        				float angle = this.sensor.outputValues[7];
        			} else {
                        Log.e("UvSLocation", "Angle Calculater is null");
                    }
        		} else {
        			this.sensor.hitCount[i] += 20;
        		}
        	}
        	break;
        }
    }
}
