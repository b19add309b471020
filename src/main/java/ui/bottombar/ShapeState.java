/*
 * Holds five mutable float shape measurements on a HealthDataService base constructed with 0, and
 * is marked Cloneable.
 */
package ui.bottombar;

import shape.HealthDataService;

public class ShapeState extends HealthDataService implements Cloneable {

    public float startWidth;
    public float endWidth;
    public float cornerRadius;
    public float verticalOffset;
    public float horizontalOffset;

    protected ShapeState() {
        super(0);
    }
}
