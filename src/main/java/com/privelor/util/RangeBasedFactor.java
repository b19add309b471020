package com.privelor.util;

/**
 * Given a range of values in discrete steps, provides a factor based on a multiplier, from the low value being near 0 and the higher
 * value being near the multiplier provided; a descending factor is 1 minus the ascending one.
 *
 * range : [0, 5]
 * Multiplier: 3
 *
 * Ascending:
 * position:    [0, 1, 2, 3, 4, 5]
 * Factor:      [0, 0.6, 1.2, 1.8, 2.4, 3]
 *
 * Descending:
 * position:    [0, 1, 2, 3, 4, 5]
 * Factor:      [1, 0.4, -0.2, -0.8, -1.4, -2]
 *
 * Algorithm:
 * position >= Range.max => factor = Multiplier
 * position <= Range.min => factor = 0
 * anything else => factor = Multiplier * position / Range.max
 */
public class RangeBasedFactor {

    /**
     * Defaults are multiplier 1 and Descending.
     */
    private float multiplier = 1f;
    private Direction direction = Direction.Descending;
    private Range<Integer> range;

    public RangeBasedFactor(Range<Integer> range) {
        this.range = range;
    }

    public RangeBasedFactor(Range<Integer> range, float multiplier) {
        this.range = range;
        this.multiplier = multiplier;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(float m) {
        this.multiplier = m;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public double getFactor(int position) {

        double factor;

        // At or past the maximum the result is the multiplier, or 1 - multiplier when descending.
        if (position >= range.getMaximum()) {
            factor = multiplier;
        } else if (position <= range.getMinimum()) {
            factor = 0.0;
        } else {
            // Divides by the maximum, not by the span. Example: position 2, max 5, m 3 gives 1.2,
            // or -0.2 when descending.
            factor = position * 1d/range.getMaximum() * multiplier;
        }

        // Descending results go negative once the ascending factor exceeds 1.
        return direction == Direction.Ascending ?
                factor :
                1f-factor;
    }

    @Override
    public String toString() {
        return "RangeBasedFactor{" +
                "range=" + range +
                ", multiplier=" + multiplier +
                ", direction=" + direction +
                '}';
    }
}
