/*
 * Maps each skin type to a base minute count and divides it by the UV index to get a burn time,
 * which is returned as a five-minute window.
 */
package app.melvato;

import com.privelor.solar.timer.SkinType;

import com.privelor.util.Range;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

public class SkinBurnTimes {

    public final static Logger LOG = LoggerFactory.getLogger(SkinBurnTimes.class);

    /**
     * Base minutes per skin type, filled once by the static block. Unknown uses the same value as
     * SkinII.
     */
    public final static Map<SkinType, Integer> BURN_MINUTES_BY_SKIN_TYPE = new HashMap<>();
    static {
        BURN_MINUTES_BY_SKIN_TYPE.put(SkinType.SkinI, 67);
        BURN_MINUTES_BY_SKIN_TYPE.put(SkinType.SkinII, 100);
        BURN_MINUTES_BY_SKIN_TYPE.put(SkinType.SkinIII, 200);
        BURN_MINUTES_BY_SKIN_TYPE.put(SkinType.SkinIV, 300);
        BURN_MINUTES_BY_SKIN_TYPE.put(SkinType.SkinV, 400);
        BURN_MINUTES_BY_SKIN_TYPE.put(SkinType.SkinVI, 500);
        BURN_MINUTES_BY_SKIN_TYPE.put(SkinType.Unknown, 100);
    }

    /**
     * Returns null when uvi is zero or type is null. For SkinII at UVI 4, 100/4 = 25, a multiple
     * of five, so the range is 20 to 25. At UVI 3, 100/3 = 33 and 33/5 = 6, so the range is 30 to
     * 35.
     */
    public static Range<Integer> getBurnTimeRange(SkinType type, int uvi) {
        int minutes;
        if (uvi != 0 && BURN_MINUTES_BY_SKIN_TYPE != null && type != null) {
            minutes = BURN_MINUTES_BY_SKIN_TYPE.get(type) / uvi;
            LOG.debug("time to burn for {} at UVI {}: {}", type, uvi, minutes);
        } else {
            return null;
        }
        //use a range of 5 minutes bounded by multiples of 5
        minutes = minutes % 5 == 0 ? minutes - 5 : Math.round(minutes / 5) * 5;
        return new Range<>(minutes, minutes + 5);
    }
}
