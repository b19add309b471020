package app.solar2;

/**
 * Takes the rate updates of a SolarRateUpdateManager; RateUpdateRunnable hands them on.
 */
public interface DoseUpdateListener {
}
