package com.privelor.solar;

/**
 * Trigonometric functions in Java take angles in radians by default,
 * whereas solar-geometry calculations are typically in degrees.
 */
public enum GeometricUnits {
    /**
     * FractionalYear values are in Radians.
     */
    Radians,Degrees
}
