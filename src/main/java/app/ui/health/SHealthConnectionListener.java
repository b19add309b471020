package app.ui.health;

/**
 * Told by HealthDataManager whether the health data store can be used.
 */
public interface SHealthConnectionListener {

    void onConnected();

    void onFailed();
}
