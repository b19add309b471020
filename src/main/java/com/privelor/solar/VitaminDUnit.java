package com.privelor.solar;

/**
 * A unit of Vitamin D
 *
 */
public enum VitaminDUnit {
    /**
     * The only unit this enum defines.
     */
    InternationalUnits
}
