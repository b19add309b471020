package com.privelor.solar;

/**
 * Describes the units to be used to express vitamin D dosages
 */
public enum VitaminDUnits {
    /**
     * Sole constant. VitaminDAmount always assigns it.
     */
    InternationalUnits
}
