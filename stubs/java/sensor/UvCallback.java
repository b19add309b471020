/*
 * Stand-in for the Samsung sensor extension SDK's internal callback of the Maxim UV sensor, which
 * is not served: it receives the one reading of a measurement.
 */
package sensor;

public interface UvCallback {
    void notifyResult(SensorReading reading);
}
