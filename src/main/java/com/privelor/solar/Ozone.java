/*
 * Holds a whole-number ozone amount whose unit is fixed at Dobson units, since unit has no setter.
 */
package com.privelor.solar;

import java.io.Serializable;

/**
 * Ozone amount, measured in Dobson units.
 */
public class Ozone implements Serializable{

    private OzoneUnits unit = OzoneUnits.DU;
    private int value;

    public Ozone(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public OzoneUnits getUnit() {
        return unit;
    }

    public enum OzoneUnits {
        DU//Dobson unit
    }


}
