/*
 * Holds a fractional-year value whose unit is fixed at radians, since units has no setter.
 */
package com.privelor.solar;

/**
 * Fractional year, used in solar calculations
 *
 */
public class FractionalYear {

    private double value;
    private GeometricUnits units = GeometricUnits.Radians;

    public FractionalYear(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public GeometricUnits getUnits() {
        return units;
    }
}
