package com.privelor.solar;

import java.io.Serializable;

/**
 * todo: add support for other than internationUnit... this case becomes the default
 */
public class VitaminDAmount implements Serializable{
    private VitaminDUnits units;
    private int amount;

    /**
     * Units are always InternationalUnits and have no setter, so only the amount can vary.
     */
    public VitaminDAmount(int amount){
        this.units = VitaminDUnits.InternationalUnits;
        this.amount = amount;
    }

    public VitaminDUnits getUnits() {
        return units;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount){
        this.amount = amount;
    }
}
