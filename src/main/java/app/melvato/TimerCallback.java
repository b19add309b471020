package app.melvato;

/**
 * The timer as its calculator and host activity hold it; they cast it to ExposureTimer.
 */
public interface TimerCallback {
}
