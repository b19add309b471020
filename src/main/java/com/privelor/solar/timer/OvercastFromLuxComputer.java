package com.privelor.solar.timer;

import com.privelor.util.Range;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes an overcast percentage from a measured lux value.
 */
public class OvercastFromLuxComputer {
    private static final Logger log = LoggerFactory.getLogger(OvercastFromLuxComputer.class);
    /**
     * Returns the share of max not reached, rounded, e.g. value 300 of max 1000 gives 70.
     */
    public static int computePercentage(int value, int max) {

        return (int) Math.round((1- (value/(double) max)) * 100);
    }

    /**
     * Lux below 200 gives 100, the first band maps to 70 down to 30 and the second to 30 down to
     * 0. e.g. 3850 lux is halfway through 200-7500, so 70 - 20 = 50. Any lux outside both bands
     * stays 0.
     */
    public static int computePercentage(int lux) {

        Range<Integer> moderateCloudCover = new Range<>(200, 7500);
        Range<Integer> maximumCloudCover = new Range<>(7500, 10000);
        int index = 0;
        if(lux < moderateCloudCover.getMinimum()) {
            index = 100;
        } else if(moderateCloudCover.within(lux)) {  //from 70 down to 30
            index = 70 - (int)(percentageThroughRange(moderateCloudCover,lux) * 40.0);
        } else if(maximumCloudCover.within(lux)) { //from 30 down to 0
            index = 30 - (int)(percentageThroughRange(maximumCloudCover,lux) * 30.0);
        }
        return index;
    }

    /**
     * The position of a lux value within the minimum and maximum,
     * calculated as (lux - min) / (max - min)
     * @param range range, consisting of minimum and maximum
     * @param lux the lux value to position
     * @return the position of a lux value within the range, as a fraction
     */
    public static double percentageThroughRange(Range<Integer> range, int lux) {
        // Multiplying by 1.0 forces floating-point division, so the fraction is not truncated to
        // 0.
        return (lux*1.0 - range.getMinimum().intValue()) / (range.getMaximum().intValue()*1.0 - range.getMinimum().intValue());
    }

}
