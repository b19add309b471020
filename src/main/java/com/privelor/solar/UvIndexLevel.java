/*
 * Maps whole UV index numbers from 0 to 20 to enum levels, with UNKNOWN standing for 0. It groups
 * the levels into five bands, each with a display color. The bands come from EnumSet.range, so
 * they depend on the declaration order of the constants.
 */
package com.privelor.solar;

import java.util.EnumSet;

import com.privelor.util.Color;

public enum UvIndexLevel {

    UNKNOWN(0), UVI1(1), UVI2(2), UVI3(3), UVI4(4), UVI5(5), UVI6(6), UVI7(7), UVI8(8), UVI9(9), UVI10(10),
            UVI11(11), UVI12(12), UVI13(13), UVI14(14), UVI15(15), UVI16(16), UVI17(17), UVI18(18),
            UVI19(19), UVI20(20);

    public static final Color colorLow = new Color(52, 153, 9);
    public static final Color colorModerate = new Color(243, 232, 33);
    public static final Color colorHigh = new Color(241, 84, 26);
    public static final Color colorVeryHigh = new Color(209, 0, 29);
    public static final Color colorExtreme = new Color(111, 60, 200);

    /**
     * EnumSet.range includes both ends, and UNKNOWN falls in the low band. Together the five
     * ranges cover every constant, each exactly once.
     */
    public static final EnumSet<UvIndexLevel> rangeLow = EnumSet.range(UvIndexLevel.UNKNOWN, UvIndexLevel.UVI2);
    public static final EnumSet<UvIndexLevel> rangeModerate = EnumSet.range(UvIndexLevel.UVI3, UvIndexLevel.UVI5);
    public static final EnumSet<UvIndexLevel> rangeHigh = EnumSet.range(UvIndexLevel.UVI6, UvIndexLevel.UVI7);
    public static final EnumSet<UvIndexLevel> rangeVeryHigh = EnumSet.range(UvIndexLevel.UVI8, UvIndexLevel.UVI10);
    public static final EnumSet<UvIndexLevel> rangeExtreme = EnumSet.range(UvIndexLevel.UVI11, UvIndexLevel.UVI20);

    public int uvIndex;

    UvIndexLevel(int uvIndex){
        this.uvIndex = uvIndex;
    }

    /**
     * This is a linear scan over the constants. Any number outside 0 to 20, such as 21 or -1,
     * returns null, so callers must handle null. A fractional reading must be turned into an int
     * first.
     */
    public static UvIndexLevel fromValue(int value){
        for(UvIndexLevel level : UvIndexLevel.values()){
            if(level.uvIndex == value){
                return level;
            }
        }
        return null;
    }

    /**
     * Prints the number, not the constant name, so UNKNOWN prints as "0".
     */
    @Override
    public String toString() {
        return String.valueOf(uvIndex);
    }

    /**
     * The band is found by testing the ranges in order. Example: UVI7 is in rangeHigh and returns
     * colorHigh, and UNKNOWN returns colorLow.
     */
    public Color getColor(){
        // Grey is kept for a level that no range covers.
        Color color = new Color(190, 190, 190);
        if(rangeLow.contains(this))
            color = colorLow;
        else if(rangeModerate.contains(this))
            color = colorModerate;
        else if(rangeHigh.contains(this))
            color = colorHigh;
        else if(rangeVeryHigh.contains(this))
            color = colorVeryHigh;
        else if(rangeExtreme.contains(this))
            color = colorExtreme;
        return color;
    }

}
