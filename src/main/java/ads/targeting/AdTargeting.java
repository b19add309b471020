package ads.targeting;

import android.location.Location;

import androidx.annotation.RecentlyNonNull;

import java.util.Date;
import java.util.Set;

/**
 * Read-only set of targeting values for an ad request; several of its getters are marked
 * deprecated.
 */
@Deprecated
public interface AdTargeting {

    @RecentlyNonNull
    Location getLocation();

    @Deprecated
    boolean isChildDirected();

    @Deprecated
    @RecentlyNonNull
    Date getBirthday();

    boolean isTestMode();

    @RecentlyNonNull
    Set<String> getKeywords();

    int getGender();

    @Deprecated
    int getTagForChildDirected();
}
