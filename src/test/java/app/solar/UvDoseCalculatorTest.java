package app.solar;

import static org.junit.Assert.assertEquals;

import com.privelor.dminder.model.User;
import com.privelor.solar.Site;
import com.privelor.solar.timer.SkinType;

import org.junit.Test;

/** The per-minute D rate a sun session is computed from (AddSolarSessionActivity.recalculateSession). */
public class UvDoseCalculatorTest {

    private static int rate(SkinType skin, double skinExposed, double elevation, int ozone, int overcast) {
        // BMI 18.7: near neutral (+0.0001); no birth date: age factor 0; sea level
        User user = new User.Builder().name("owner").owner(true).skinType(skin).height(70).weight(130).build();
        Site.SiteBuilder site = new Site.SiteBuilder();
        site.elevationAngle = elevation;
        site.ozone = ozone;
        site.overcastLevel = overcast;
        UvContext.ContextBuilder context = new UvContext.ContextBuilder();
        context.user = user;
        context.site = new Site(site);
        context.skinExposurePercent = skinExposed;
        return new UvDoseCalculator(new UvContext(context)).computeDose().amount;
    }

    @Test
    public void fullSkinUnderAHighSunGivesTheBaseRate() {
        // 1000 * 1.0001 * 0.67
        assertEquals(670, rate(SkinType.SkinI, 100, 90, 350, 0));
    }

    @Test
    public void eachConditionCorrectsTheRate() {
        // 1000 * 1.0001 * (1 - 2 * 0.18) * 0.30 skin * (1 + 70 / 350 * 5) ozone * (1 - 0.32) at 60 degrees * 0.67
        assertEquals(175, rate(SkinType.SkinIII, 30, 60, 280, 0));
        // a thin overcast takes 11 % more: 175 * 0.89
        assertEquals(156, rate(SkinType.SkinIII, 30, 60, 280, 20));
        // below 30 degrees no D is made
        assertEquals(0, rate(SkinType.SkinI, 100, 25, 350, 0));
    }
}
