/*
 * Read-only contract for ad request targeting: location, test mode, keywords, gender, and
 * deprecated child-directed and birthday values.
 */
package ads.targeting;

import android.location.Location;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.Set;

@Deprecated
public interface AdTargeting {

    @NonNull
    Location getLocation();

    @Deprecated
    boolean isChildDirected();

    @Deprecated
    @NonNull
    Date getBirthday();

    boolean isTestMode();

    @NonNull
    Set<String> getKeywords();

    int getGender();

    @Deprecated
    int getTagForChildDirected();
}
