/*
 * Callback base type whose subclasses receive each UvSample through onSample.
 */
package sensor;

public abstract class UvSampleCallback {
    public abstract void onSample( UvSample sample );
}
