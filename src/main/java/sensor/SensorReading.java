/*
 * Mutable holder for one reading's timestamp, intensity and UV index, all zero when constructed.
 */
package sensor;

public class SensorReading {
	public long timestamp;
	public float intensity;
	public float uvIndex;
	
    public SensorReading() {
    	intensity = 0.0f;
    	uvIndex = 0.0f;
    	timestamp = 0;
    }
}
