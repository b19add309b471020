/*
 * Turns a skin type and an integer UV index into a range of minutes, five wide with both bounds on
 * multiples of five, by dividing a per-skin-type base value by the UV index.
 */
package com.privelor.solar.timer;

import com.privelor.util.Range;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecommendedTimeLookup {

    private static Logger log = LoggerFactory.getLogger(RecommendedTimeLookup.class);
    private static Map<SkinType,Integer> recommendedTimeMap = new HashMap<>();

    static {
        recommendedTimeMap.put(SkinType.SkinI,     67);
        recommendedTimeMap.put(SkinType.SkinII,    100);
        recommendedTimeMap.put(SkinType.SkinIII,   200);
        recommendedTimeMap.put(SkinType.SkinIV,    300);
        recommendedTimeMap.put(SkinType.SkinV,     400);
        recommendedTimeMap.put(SkinType.SkinVI,    500);
        recommendedTimeMap.put(SkinType.Unknown,   100);
    }

    public static Range<Integer> recommendedTime(SkinType skinType, int uvIndex){

        // A UV index of 0 or a null skin type yields null instead of a division by zero.
        if(uvIndex == 0  || recommendedTimeMap == null || skinType == null){
            return null;
        }

        int timeToBurnInMinutes = recommendedTimeMap.get(skinType)/uvIndex;

        log.debug("time to burn for {} at UVI {}: {}", skinType, uvIndex, timeToBurnInMinutes);
        return buildRangeRoundedTo5(timeToBurnInMinutes);
    }

    /**
     * A multiple of five becomes the band ending at it, so 20 gives 15 to 20; otherwise minutes/5
     * is integer division before the round, so 33 (SkinII 100 at UVI 3) gives 30 to 35.
     */
    private static Range<Integer> buildRangeRoundedTo5(int minutes) {
        int roundedMinutes;
        int minimum;
        if(minutes % 5 == 0) {
            roundedMinutes = minutes;
            minimum = roundedMinutes -5;
        } else {
            minimum = Math.round(minutes/5) * 5;
            roundedMinutes = minimum + 5;

        }
        return new Range<>(minimum, roundedMinutes);
    }
}
