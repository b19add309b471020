/*
 * Base for location sources, holding their listener and requiring a stopUpdates implementation.
 */
package solar.location;

public abstract class LocationUpdateTask {
  public final LocationUpdateListener binder;

  public LocationUpdateTask(LocationUpdateListener binder) {
    this.binder = binder;
  }

  public abstract void stopUpdates();

}
