/*
 * Builds a one-value sample from a reading, capping intensity at 11 and setting state 0 for
 * negative values, otherwise 3; e.g. intensity 14.2 gives 11.0 with state 3, and -1 gives -1 with
 * state 0.
 */
package sensor;

public class UvSample {
    public int state;
    public float[] values;
    public long timestamp;

    public UvSample( SensorTypeMap sensorType, SensorReading reading ) {
    	this.timestamp = reading.timestamp;
		this.values = new float[1];
		if ( reading.intensity > 11.0f )
			this.values[0] =  11.0f ;
		else
			this.values[0] =  reading.intensity ;
		
		if ( this.values[0] < 0.0f )
			this.state = 0;
		else
			this.state = 3 ;
    }
}
