/*
 * Pairs a Sensor with a type index derived from its vendor sensor type. A separate static lookup
 * maps indices 1 to 3 through a fixed table and falls back to the table's first entry.
 */
package sensor;

import android.hardware.Sensor;

public final class SensorTypeMap {
	public int typeIndex;
    public Sensor sensor;
    public static final int[] typeIndexTable;

    static {
        // Entry 0 is the fallback returned for out-of-range input; entries 1 to 3 are the mapped
        // values.
        typeIndexTable = new int[] { -1, 1, 0, 0 };
    }
    
    public SensorTypeMap( Sensor sensor ) {    	
    	this.sensor = sensor;

    	String sensorName = sensor.getName();
    	String sensorVendor = sensor.getVendor();
    	int sensorVersion = sensor.getVersion();
    	float maxRange = sensor.getMaximumRange();
    	float resolution = sensor.getResolution();
    	float mA = sensor.getPower();
    	int minSamplingPeriod = sensor.getMinDelay();
    	int maxFifoSize = sensor.getFifoMaxEventCount();
    	
    	// Map the vendor sensor type to a type index (1..3), -1 when unknown
    	int type = sensor.getType();
    	// Any type not listed keeps -1.
    	int typeIndex = -1;
    	switch( type ){
        case 65565:
            typeIndex = 1;
            break;
        case 65571:
            typeIndex = 2;
            break;
        case 65572:
            typeIndex = 3;
            break;
    	}
    	this.typeIndex = typeIndex;
    }

    /**
     * Example: lookupType(1) returns 1, lookupType(3) returns 0, and lookupType(7) or
     * lookupType(0) returns -1 from entry 0.
     */
    public static int lookupType(int type) { 
        if (type > 3 || type < 1) { 
            return typeIndexTable[0];
        }
        return typeIndexTable[type];
    }
}
