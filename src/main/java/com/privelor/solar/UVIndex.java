package com.privelor.solar;

import com.privelor.util.Color;

import java.util.EnumSet;

/**
 * An enumeration that wraps a UV index value and exposes a conversion to a
 * {@link com.privelor.util.Color} object.
 * Provides methods for determining the UVIndex's respective level.
 *
 <pre>

 Risk level 		UV index 	What to do
 Low 			0-2 		You can safely stay outside
 Moderate 		3-5 		Seek shade during midday hours! Slip on a shirt, slop on sunscreen and slap on a hat!
 High 			6-7 		Seek shade during midday hours! Slip on a shirt, slop on sunscreen and slap on a hat!
 Very high 		8-10 		Avoid being outside during midday hours! Make sure you seek shade! Shirt, sunscreen and hat are a must!
 Extreme 		11+ 		Avoid being outside during midday hours! Make sure you seek shade! Shirt, sunscreen and hat are a must!

 <p>
 In addition to using a shirt, sunscreen and hat, you should also wear sunglasses and make sure you stay
 in the shade whenever possible.
 <p>
 At UV Index readings of 3 or more, sun protection is recommended.
 <p>
 When the UV Index is 6 or more, you are likely to burn, even with minimal sun exposure, so protection is strongly recommended.

 </pre>
 *
 *
 */
public enum UVIndex {
    //what value should we use for an unknown UV Index?  Perhaps better to simulate
    UNKNOWN(0),
    /**
     * EnumSet.range follows declaration order, so the constants must stay in ascending value order
     * for the category sets to hold.
     */
    UVI1(1),
    UVI2(2),
    UVI3(3),
    UVI4(4),
    UVI5(5),
    UVI6(6),
    UVI7(7),
    UVI8(8),
    UVI9(9),
    UVI10(10),
    UVI11(11),
    UVI12(12),
    UVI13(13),
    UVI14(14),
    UVI15(15),
    UVI16(16),
    UVI17(17),
    UVI18(18),
    UVI19(19),
    UVI20(20);



    /**
     * The base colors for determining the respective category.
     */
    public static final Color LOWCOLOR = new Color(52, 153, 9);
    public static final Color MODERATECOLOR = new Color(243,232,33);
    public static final Color HIGHCOLOR = new Color(241,84,26);
    public static final Color VERYHIGHCOLOR = new Color(209,0,29);
    public static final Color EXTREMECOLOR = new Color(111,60,200);

    /**
     * Boundaries for the UV Index and their corresponding category.
     */
    private static final EnumSet<UVIndex> LOW = EnumSet.range(UNKNOWN, UVI2);
    private static final EnumSet<UVIndex> MODERATE = EnumSet.range(UVI3, UVI5);
    private static final EnumSet<UVIndex> HIGH = EnumSet.range(UVI6, UVI7);
    private static final EnumSet<UVIndex> VERYHIGH = EnumSet.range(UVI8, UVI10);
    /**
     * UVI11 to UVI20 are all in the extreme category set.
     */
    private static final EnumSet<UVIndex> EXTREME = EnumSet.range(UVI11, UVI20);


    int value;

    /**
     * @param v the value of this UV index (0-20)
     */
    UVIndex(int v) {
        value = v;
    }

    /**
     * Returns the numerical value for this index.
     * @return index in range of [0, 20]
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Takes an integral value and returns the UVIndex that wraps this number, or
     * null if no UVIndex has that value.
     * @param value - the UV index amount
     */
    public static UVIndex getByValue(int value) {
        // Linear search that returns null for any value outside 0 to 20.
        for (UVIndex UVI : UVIndex.values()) {
            if (UVI.getValue() == value) {
                return UVI;
            }
        }
        return null;
    }
    public boolean isLow() {
        return LOW.contains(this);
    }
    public boolean isModerate() {
        return MODERATE.contains(this);
    }
    public boolean isHigh() {
        return HIGH.contains(this);
    }
    public boolean isVeryHigh() {
        return VERYHIGH.contains(this);
    }
    public boolean isExtreme() { return EXTREME.contains(this); }

    /**
     * Returns the current Color for this UV Index.
     * @return @see com.privelor.util.Color
     */
    public Color getColor(){
        // Gray fallback for indexes in no category set.
        Color c = new Color(190,190,190);
        if(isLow())
            c = LOWCOLOR;
        else if(isModerate())
            c = MODERATECOLOR;
        else if(isHigh())
            c = HIGHCOLOR;
        else if(isVeryHigh())
            c = VERYHIGHCOLOR;
        else if(isExtreme())
            c = EXTREMECOLOR;

        return c;
    }

    /**
     * Returns a user-friendly string of the level for this UVIndex.
     * @return String of the values Low, Moderate, High, Very High, Extreme
     */
    public String getLevel(){
        // Anything not in the other four sets reports "Low".
        String level =
            isModerate()? "Moderate" :
                isHigh()? "High" :
                    isVeryHigh()? "Very High" :
                        isExtreme()? "Extreme" : "Low";

        return level;
    }

    @Override
    public String toString(){
        // Gives the number, not the constant name, so valueOf cannot parse this back.
        return String.valueOf(value);
    }
    /**
     * Uses a double, rounds to closest value
     */
    public static UVIndex from(double d){
        // Rounds half up, so 2.5 gives UVI3. Anything rounding outside 0 to 20 gives null.
        return getByValue((int) Math.round(d));
    }
}
