/*
 * Static helpers that turn a GeneralGeoLocation or a coordinate into display text.
 */
package com.privelor.util;

import com.privelor.solar.GeneralGeoLocation;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LocationDisplayNameResolver {

    public static String display(GeneralGeoLocation location) {
        return location.getDisplayName();
    }

    /**
     * Rounds the coordinate to its third decimal
     */
    public static String roundCoordinate(double value) {
        // The BigDecimal holds the double's exact binary value, and setScale(3, HALF_UP) rounds
        // that value, so 1.23456 becomes "1.235".
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(3, RoundingMode.HALF_UP);
        return bd.toString();
    }

}
