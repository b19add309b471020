package com.privelor.util;

public class SimpleRangeFactor {

    private double multiplier = 1.0;
    /**
     * There is no setter, so direction always stays Descending.
     */
    private Direction direction = Direction.Descending;
    private Range<Integer> range;

    public SimpleRangeFactor(Range<Integer> range) {
        this.range = range;
    }
    public SimpleRangeFactor(Range<Integer> range, double multiplier) {
        this.range = range;
        this.multiplier = multiplier;
    }

    public double getFactor(int position) {

        double factor;

        if (position >= range.getMaximum()) {
            factor = multiplier;
        } else if (position <= range.getMinimum()) {
            factor = 0.0;
        } else {
            // Offset from the minimum divided by span, so the value grows as position nears the maximum. Example:
            // [0, 10], m 1, position 4 gives 0.4, and 1 - 0.4 = 0.6 is returned.
            factor = (position - range.getMinimum())/((range.getMaximum() - range.getMinimum()) * 1.0d) * multiplier;
        }

        return direction == Direction.Ascending ?
                factor :
                1-factor;
    }
}
