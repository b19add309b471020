/*
 * Contract for one dose adjustment: callers multiply a running rate by one plus factor.
 */
package app.solar;

public abstract class CorrectionFactor {

    public abstract double factor(UvContext context);

    public abstract String label();

    public abstract double value();
}
