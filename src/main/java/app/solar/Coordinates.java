/*
 * Holds a latitude and longitude pair copied once from the public fields of a mutable builder at
 * construction, so later edits to the builder leave a built instance unchanged; no range check is
 * applied here.
 */
package app.solar;

import java.io.Serializable;

public class Coordinates implements Serializable {

    public final double latitude;
    public final double longitude;

    public Coordinates(CoordinatesBuilder builder){
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    @Override
    public String toString() {
        return "Coordinates{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }

    public static class CoordinatesBuilder{
        public double latitude;
        public double longitude;
    }
}
