/*
 * Bundles a user, a site and the skin exposure percentage, copied from a mutable ContextBuilder
 * when constructed; only skinExposurePercent stays reassignable afterwards.
 */
package app.solar;

import com.privelor.dminder.model.User;
import com.privelor.solar.Site;

import java.io.Serializable;

public class UvContext implements Serializable {

    public final User user;
    public final Site site;
    /**
     * Held as a percentage: the skin exposure factor divides it by 100, so 100 means fully
     * exposed.
     */
    public double skinExposurePercent;
    
    public UvContext(final ContextBuilder builder) {
        this.user = builder.user;
        this.site = builder.site;
        this.skinExposurePercent = builder.skinExposurePercent;
    }

    public static class ContextBuilder implements Serializable {

      public User user;
      public Site site;
      public double skinExposurePercent;

      public ContextBuilder() {

      }
    }
}
