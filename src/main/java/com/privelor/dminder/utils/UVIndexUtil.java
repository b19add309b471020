/*
 * Maps an integer UV index to a text color in five bands: up to 2, 3 to 5, 6 to 7, 8 to 10, and
 * above 10; negative values fall into the first band.
 */
package com.privelor.dminder.utils;

import android.graphics.Color;

public class UVIndexUtil {

    public static int textColorForUVI(int uvIndex) {
        if (uvIndex <= 2) {
            return Color.rgb(122, 182, 50);
        } else if (uvIndex <= 5) {
            return Color.rgb(246, 178, 8);
        } else if (uvIndex <= 7) {
            return Color.rgb(237, 133, 21);
        } else if (uvIndex <= 10) {
            return Color.rgb(223, 64, 40);
        } else {
            return Color.rgb(167, 93, 152);
        }
    }


}
