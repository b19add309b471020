/*
 * Rebuilds the exposure timer's UV state and daily targets whenever a TimerEvent arrives. The
 * controller holds the user's settings, and handleTimerEvent reads them back through the
 * ExposureTimer it casts from timer. The altitude field is used as the elevation angle. On the
 * first event that finds both a user and a location, it builds a UvContext and wires it into the
 * TotalDoseComputer host and that host's SolarRateUpdateManager. Later settings events update that
 * context in place, refresh the rate, recompute the targets unless an override is set, and then
 * fire the event on.
 */
package app.melvato;

import app.solar.GeneralGeoLocation;
import app.solar.IntHolder;
import app.solar.UvContext;
import app.solar.UvDoseCalculator;
import app.solar2.SolarRateUpdateManager;
import app.timer.ui.TotalDoseComputer;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.solar.Site;
import com.privelor.solar.timer.ExposureTimer;
import com.privelor.solar.timer.TimerEvent;
import com.privelor.solar.timer.UVIndexComputed;

import com.privelor.util.Range;

import geo.util.ClockKt;

import java.io.Serializable;
import java.util.Date;

public class TimerController implements Serializable {

    public double altitude;
    public int    ozone;
    public int    uvIndex;
    public int    overcast;
    public int exposedSkin;
    /**
     * While this is non-null, maxMinutes and targetDose are left as they are.
     */
    public DoseEntry targetOverride;

    public GeneralGeoLocation location;
    public int startOffset;

    public final TimerCallback timer;
    public User user;

    public TimerController(TimerCallback timer) {
        this.timer = timer;
    }

    /**
     * Until both user and location are set, the method returns without firing the event.
     */
    public final void handleTimerEvent(TimerEvent event) {
        ExposureTimer timer = (ExposureTimer) this.timer;

        if (timer.controller.user == null) {
            return;
        }

        if (timer.controller.location == null) {
            return;
        }

        // The state is built only on the first event that gets this far. After that, the switch
        // updates the existing site.
        if (timer.state == null) {
            Site.SiteBuilder builder = new Site.SiteBuilder();
            builder.name = timer.controller.location.getDisplayName();
            builder.longitude = timer.controller.location.longitude;
            builder.latitude = timer.controller.location.latitude;
            builder.altitude = (int) Math.round(timer.controller.location.altitude);

            UVIndexComputed.UVIndexComputedBuilder uviBuilder = new UVIndexComputed.UVIndexComputedBuilder();
            uviBuilder.value = timer.controller.uvIndex;
            builder.uvIndexComputed = new UVIndexComputed(uviBuilder);

            builder.elevationAngle = timer.controller.altitude;
            Site site = new Site(builder);

            UvContext.ContextBuilder builder1 = new UvContext.ContextBuilder();
            builder1.user = timer.controller.user;
            builder1.site = site;
            builder1.skinExposurePercent = timer.controller.exposedSkin;

            timer.state = new UvContext(builder1);
            TotalDoseComputer doseComputer = (TotalDoseComputer) timer.host;
            SolarRateUpdateManager host = doseComputer.doseSource;
            host.calculator = timer.state;
            host.site = timer.state.site;
            host.rateComponent = doseComputer;
            doseComputer.rateSource = timer.state;
            doseComputer.dose = new IntHolder(0);
        }

        // each case falls through, so the settings after it are applied as well
        switch (event) {
            case Location:
                GeneralGeoLocation location = timer.controller.location;
                if (location != null) {
                    double alt = location.altitude;
                    // The altitude is rounded to a whole number, so 12.6 becomes 13.
                    timer.state.site.setAltitude((int) Math.round(alt));
                    timer.stats.altitudePercent = new UvDoseCalculator(timer.state).altitudePercent();
                } else {
                    timer.stats.altitudePercent = 0;
                }
            case UVIndex:
                UVIndexComputed.UVIndexComputedBuilder uvBuilder = new UVIndexComputed.UVIndexComputedBuilder();
                uvBuilder.value = timer.controller.uvIndex;
                timer.state.site.setUvIndexComputed(new UVIndexComputed(uvBuilder));
                // The burn range depends on skin type and UV index. A range of 10 to 20 becomes
                // the status message "10 - 20".
                Range<Integer> thresh =
                        SkinBurnTimes.getBurnTimeRange(timer.controller.user.getSkinType(), timer.controller.uvIndex);
                timer.stats.burnRange = thresh;
                if (thresh != null) {
                    timer.stats.statusMessage = thresh.getMinimum()
                            + " - " + thresh.getMaximum();
                } else {
                    timer.stats.statusMessage = null;
                }
            case ExposedSkin:
                timer.state.skinExposurePercent = timer.controller.exposedSkin;
            case ElevationAngle:
                timer.state.site.setCurrentElevationAngle(timer.controller.altitude);
            case Ozone:
                timer.state.site.setCurrentOzone(timer.controller.ozone);
            case Overcast:
                timer.state.site.currentOvercastLevel = timer.controller.overcast;
                // Overcast is the last settings case. Its break leads into the rate and target
                // recalculation below.
                break;
            default:
                // other events skip the recalculation
                timer.fireEvent(event);
                return;
        }

        // The rate is read only after every setting below the event's case has been applied.
        timer.stats.rate = ((TotalDoseComputer) timer.host).getRate();

        if (timer.controller.targetOverride == null) {
            if (timer.stats.rate == null) {
                ExposureTimer.log.debug("not ready to calculate target, rate is null ... ");
            } else {
                // A zero or negative rate sets both targets to 0, which also keeps the division
                // below from running with a divisor of zero or less.
                if (timer.stats.rate.amount <= 0) {
                    timer.stats.maxMinutes = 0;
                    timer.stats.targetDose = 0;
                } else {
                    double dose = DatabaseManager.getInstance().getSolarSessionDAO()
                               .amountOfDForLastNDays(timer.controller.user, 0).value;

                    // This is the daily total of 20000 minus what was already taken, divided by
                    // the rate. For example, a dose of 5000 at a rate of 100 gives 150.
                    double target = (20000 - dose) / timer.stats.rate.amount;
                    //minutes left until the end time, a whole day when none is set
                    double intervalAtCurRate = 0;

                    // When lastTick is still ahead, its distance from now in milliseconds is
                    // divided by 60000, so 1,800,000 ms gives 30 minutes. When lastTick has
                    // passed, the interval stays 0 and both targets come out at most 0.
                    if (timer.lastTick != null) {
                        Date now = ClockKt.currentDate();
                        if (!timer.lastTick.before(now)) {
                            intervalAtCurRate =
                                    ((double) (timer.lastTick.getTime() - now.getTime())) * 1.0 / 60000.0;
                        }
                    } else {
                        // With no lastTick, the interval is 1440 minutes, which is 24 hours.
                        intervalAtCurRate = 1440;
                    }

                    //the shorter of the time left and the time to reach the daily target at the current rate
                    timer.stats.maxMinutes = Math.min(target, intervalAtCurRate);
                    //use the same time, figure what level we will hit by then
                    timer.stats.targetDose = Math.min(20000 - dose, timer.stats.rate.amount * intervalAtCurRate);
                }
            }
        }

        // The event is fired after the recalculation, so listeners see the updated stats.
        timer.fireEvent(event);
    }
}
