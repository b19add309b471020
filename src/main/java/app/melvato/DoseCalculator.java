package app.melvato;

/**
 * What the timer accrues its dose from; the timer casts it to TotalDoseComputer.
 */
public interface DoseCalculator {
}
