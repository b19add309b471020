package solar.location;

import android.location.Location;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * Various constants used when getting the current location.
 */
public class LocationConstants {

  /**
   * Read-only; any attempt to add or remove throws UnsupportedOperationException.
   */
  public static final Set<String> providers =
      Collections.unmodifiableSet(new HashSet<>(Arrays.asList("network", "gps")));

  /**
   * A location comparator that puts the newest location first.
   */
  public static final Comparator<Location> byNewestTime = new Comparator<Location>() {
    @Override
    public int compare(Location lhs, Location rhs) {
      // Comparing rhs against lhs gives descending order. Comparing the values instead of
      // subtracting them avoids overflowing the int result.
      return Long.valueOf(rhs.getTime()).compareTo(lhs.getTime());
    }
  };

}
