/*
 * Writes sensor events into a shared MaximUVSensor, with the path fixed by mode. In mode 0 the
 * first event while resultPending is false sets startTime, and the second event value selects a
 * slot. Markers -2 and -3 store the first value in sensorValues[6] or [5]. Non-negative values
 * form a full sample that fills several slots, stamps local date and time, then runs the sensor's
 * copy, record and processing steps. Any other mode only stores the first value in
 * sensorValues[7].
 */
package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.samsung.android.sdk.sensorextension.MaximUVSensor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UvSensorListener
implements SensorEventListener {
    public final int mode;
    public final MaximUVSensor sensor;

    public UvSensorListener( MaximUVSensor p_sensor, int p_mode ) {
        this.mode = p_mode;
        switch ( mode ) {
        case 0:
        	this.sensor = p_sensor;
        	break;
        case 1:
        default:
        	this.sensor = p_sensor;
        	break;
        }
    }

    public void onAccuracyChanged( Sensor sensor, int i ) {
    }
    
    public void onSensorChanged(SensorEvent event) {
        switch (this.mode) {
        case 0:
        	// startTime is set only while resultPending is false, so later events keep the first
        	// timestamp.
        	if ( !this.sensor.resultPending ) {
                this.sensor.startTime = event.timestamp;
                this.sensor.resultPending = true;
            }
            break;
        }
        
        switch ( this.mode ) {
        case 0:
        	// The lock is this listener, so it serializes calls on this instance only.
        	synchronized ( this ) {
        		// Markers are compared exactly; negative values other than -2 and -3 change
        		// nothing.
        		if ( event.values[1] == -2.0f ) {
        			this.sensor.sensorValues[6] = event.values[0];
        		} else if ( event.values[1] == -3.0f ) {
        			this.sensor.sensorValues[5] = event.values[0];
        		} else if ( event.values[1] >= 0.0f ) {
        			this.sensor.sensorValues[0] = event.values[0] * 2.0f;
        			
        			// Values above 127 wrap around to negative
        			float value = event.values[1] / 16.0f;
        			// Example: values[1] 3000 gives 187.5, which becomes (256 - 187.5) * -1 =
        			// -68.5; 1600 gives 100, which stays as is.
        			if ( value > 127.0f ) {
                        value = ((256.0f - value) * -1.0f);
                    }
        			this.sensor.sensorValues[4] = value;
        			
        			// The count is tested before it increments, so samples 0, 150, 300 and so on
        			// read the external temperature.
        			if ( this.sensor.sampleCount++ % 150 == 0 ) {
                        this.sensor.sensorValues[11] = MaximUVSensor.readExternalTemperature( this.sensor );
                    }

        			String currentDate = new SimpleDateFormat("yyMMdd").format(Calendar.getInstance().getTime());
        			String currentTime = new SimpleDateFormat("HHmmss").format(Calendar.getInstance().getTime());

        			// Six-digit values stay below 2^24, so the float slots hold them exactly.
        			this.sensor.sensorValues[12] = Integer.parseInt( currentDate );
        			this.sensor.sensorValues[13] = Integer.parseInt( currentTime );
        			this.sensor.sensorValues[8] = 0.0f;
        			// The order matters: copy values into state, overwrite averageValue and
        			// uvValue, snapshot a record, process, then move initalTime.
        			MaximUVSensor.copyValuesToState( this.sensor );
        			this.sensor.currentTime = event.timestamp;
        			this.sensor.avrUvValue = this.sensor.getElapsedSeconds();
        			this.sensor.state.averageValue = this.sensor.avrUvValue;
        			this.sensor.state.uvValue = this.sensor.uvValue;
        			this.sensor.results.add(new UvRecord( this.sensor.state) );
        			MaximUVSensor.processSample( this.sensor, 0 );
        			this.sensor.initalTime = this.sensor.currentTime;
        		}
        	}
        break;
        case 1:
        default:
        	this.sensor.sensorValues[7] = event.values[0];
        	break;
        }
    }
}
