package com.privelor.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Given a center point of range computes a factor based on the distance from this center point, providing a "dropoff" effect:
 * the factor is 1 at the center and decreases as the points move towards the boundaries of the range
 * <p>
 * Range[min,max]
 * whatever[min, center, max]
 * Factor = 1 - m * |x - center| / (max - center)
 * <p>
 * if x == center -> factor = 1
 * if x == max || min -> factor = 1 - m
 * if x is outside the range -> factor depends on the {@link OutOfRangeBehavior}
 * <p>
 * examples:
 * <p>
 * Range: [0, 100]
 * center: 50
 * m: 1
 * x : position [ex: 75]
 * factor: 1 - (1 * 25/50) = 0.5
 */
public class CenterPointFactor {

    private static Logger log = LoggerFactory.getLogger(CenterPointFactor.class);

    private Range<Float> range;
    private int centerPoint;
    private OutOfRangeBehavior outOfRangeBehavior;
    private RangeBasedFactor rangeBasedFactor;

    public CenterPointFactor(Range<Float> range, Float multiplier) {
        this.range = range;
        // Half the span sets both the center and the largest distance. Example: [0, 100] gives 50
        // and center 50; [0, 5] gives 2.5, center round(2.5) = 3 and an inner range of [0, 3].
        float halfRange = (range.getMaximum() - range.getMinimum()) / 2;
        centerPoint = Math.round(range.getMinimum() + halfRange);
        outOfRangeBehavior = OutOfRangeBehavior.Neutral;
        rangeBasedFactor = new RangeBasedFactor(new Range<Integer>(0, Math.round(halfRange)), multiplier);
        log.debug("range based factor: {}", rangeBasedFactor);
        // Descending makes distance 0 (the center) give 1 and distance halfRange give 1 -
        // multiplier.
        rangeBasedFactor.setDirection(Direction.Descending);
    }

    public CenterPointFactor(Range<Float> range, Float multiplier, OutOfRangeBehavior outOfRangeBehavior) {
        this(range, multiplier);
        this.outOfRangeBehavior = outOfRangeBehavior;
    }

    public float computeFactorFor(int measuredValue) {

        float factor;

        // The int is widened to float and compared with the unboxed Float bounds.
        if (measuredValue < range.getMinimum() || measuredValue > range.getMaximum()) {
            factor = outOfRangeValue(measuredValue);
        } else if (measuredValue == range.getMinimum() || measuredValue == range.getMaximum()) {
            // The exact bounds skip the distance formula and return one minus the multiplier.
            factor = 1 - rangeBasedFactor.getMultiplier();
        } else {
            // Example: center 50, x = 75, m = 1 gives distance 25 and factor 1 - 25/50 = 0.5.
            int distanceFromCenter = Math.abs(centerPoint - measuredValue);
            factor = (float) rangeBasedFactor.getFactor(distanceFromCenter);
        }
        return factor;

    }

    /**
     * Neutral is the default set by the constructor. UseMinOrMax returns the bound value itself,
     * not a value derived from the multiplier.
     */
    private float outOfRangeValue(int measuredValue) {
        switch (outOfRangeBehavior) {
            case Disqualify:
                return 0.0f;
            case UseMinOrMax:
                return measuredValue > range.getMaximum() ? range.getMaximum() : range.getMinimum();
            case Neutral:
            default:
                return 1.0f;
        }
    }

    /**
     * This also changes the value returned for inputs that sit exactly on a bound.
     */
    public void setMultiplier(float multiplier) {
        rangeBasedFactor.setMultiplier(multiplier);
    }

    @Override
    public String toString() {
        return "CenterPointFactor{" +
                "range=" + range +
                ", centerPoint=" + centerPoint +
                ", rangeBasedFactor=" + rangeBasedFactor +
                ", outOfRangeBehavior=" + outOfRangeBehavior +
                '}';
    }

}
