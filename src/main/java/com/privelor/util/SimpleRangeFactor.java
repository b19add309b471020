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
            // Span divided by position, so the value grows as position nears the minimum. Example:
            // [0, 10], m 1, position 4 gives 2.5, and 1 - 2.5 = -1.5 is returned.
            factor = (range.getMaximum() - range.getMinimum())/(position * 1.0d) * multiplier;
        }

        return direction == Direction.Ascending ?
                factor :
                1-factor;
    }
}
