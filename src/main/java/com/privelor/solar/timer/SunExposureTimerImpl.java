/*
 * Runs a sun-exposure session: settings setters call back onFieldChange, which builds a SunBather
 * once user and location are known, pushes changed inputs into it, and refreshes rate, recommended
 * time and limits on the shared display before telling listeners. start back-dates the session by
 * the offset and hands that start to the TotalDComputer, and refreshDisplay, called while running,
 * recomputes elapsed time, D, remaining time and progress. shouldEndTheSession checks target,
 * window end and daily cap; end builds a SolarSession and saves it only when some D was generated.
 */
package com.privelor.solar.timer;

import com.privelor.dminder.settings.studies.StudiesManager;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.utils.SystemClock;
import com.privelor.solar.GeneralGeoLocation;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;
import com.privelor.solar.SunBather;
import com.privelor.solar.VitaminDAmount;
import com.privelor.util.DateBuilder;
import com.privelor.util.Range;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunExposureTimerImpl implements SunExposureTimer,Serializable {

    private static Logger log = LoggerFactory.getLogger(SunExposureTimerImpl.class);
    private SunBather sunBather;

    /**
     * A HashSet, so listeners are told in no fixed order and one registered twice is told once.
     */
    private Set<TimerDisplayChangeListener> listeners = new HashSet<>();

    /**
     * Built with this timer so its setters call back onFieldChange; timer and settings refer to
     * each other.
     */
    private SunExposureTimerSettings timerSettings = new SunExposureTimerSettings(this);

    private SunExposureTimerDisplay timerDisplay = new SunExposureTimerDisplay();

    private SolarSession solarSession;
    /**
     * Session start, possibly back-dated; non-null from start until a save, which is what hasData
     * reports.
     */
    private Date start;
    private TotalDComputer totalDComputer;
    private Date windowBegin;
    private Date windowEnd;

    /**
     * Set the D-window for the session.
     * @param windowBegin - earliest allowed session start when a start offset is applied
     * @param windowEnd - end of the window, after which the session should end
     */
    @Override
    public void setDWindow(Date windowBegin, Date windowEnd){
        this.windowBegin = windowBegin;
        this.windowEnd = windowEnd;
    }

    public SunExposureTimerImpl(TotalDComputer totalDComputer) {
        this.totalDComputer = totalDComputer;
    }

    @Override
    public SunExposureTimerSettings getTimerSettings() {
        return timerSettings;
    }

    @Override
    public SunExposureTimerDisplay getTimerDisplay() {
        return timerDisplay;
    }

    @Override
    public TotalDComputer getTotalDComputer() {
        return totalDComputer;
    }

    @Override
    public void registerListener(TimerDisplayChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unRegisterListener(TimerDisplayChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onFieldChange(TimerField field) {
        updateDisplay(field);
    }

    @Override
    public void refreshDisplay() {
        // Nothing happens while not running; elapsed counts from the possibly back-dated start,
        // and D is refreshed first so remaining time and progress use the new amount.
        if (timerDisplay.isRunning()) {
                long elapsed = SystemClock.getCurrentTime().getTime() - start.getTime();
                timerDisplay.setElapsedTimeInMillis(elapsed);
                updateGeneratedD();
                if (timerSettings.getTarget() != null) {
                timerDisplay.setRemainingTimeInMillis(getRemainingTimeToEndTheSession(elapsed));

                // Units follow the target type: a 20 minute target after 5 minutes gives progress
                // 25, a 1000 IU target with 400 generated gives 40.
                double progressInUnits = (timerSettings.getTarget().getType() == TimerTarget.Type.Time)
                    ? elapsed / 60000.0
                    : timerDisplay.getGeneratedD().getAmount();

                timerDisplay.setProgress((float)(100.0 * progressInUnits / timerSettings.getTarget().getAmount()));
                }
                // Listeners hear Progress on every running refresh, with or without a target.
                notifyListeners(TimerField.Progress);
        }
    }

    public void updateDisplay(TimerField field) {
        // Until user and location are both set nothing is computed and no listener is told.
        if (timerSettings.getUser() == null || timerSettings.getLocation() == null) {
            return;
        }
        // The SunBather is built once from the current settings and shared with the
        // TotalDComputer; later calls only update its fields.
        if (sunBather == null){
            GeneralGeoLocation geoLocation = timerSettings.getLocation();
            Site site = new Site.Builder()
                    .name(geoLocation.getDisplayName())
                    .longitude(geoLocation.getLongitude())
                    .latitude(geoLocation.getLatitude())
                    .altitude((int) Math.round(geoLocation.getAltitude()))
                    .currentUVIndex(timerSettings.getUvIndex())
                    .currentElevationAngle(timerSettings.getCurrentElevationAngle())
                    .build();

            sunBather = new SunBather.Builder()
                    .user(timerSettings.getUser())
                    .site(site)
                    .percentageSkinExposed(timerSettings.getPercentageOfExposedSkin()).build();
            totalDComputer.setSunBather(sunBather);

        }
        // cases deliberately fall through so each change also updates everything after it
        switch (field) {
            // So a Location change refreshes altitude, UV, recommended time, skin, elevation,
            // ozone, overcast, rate and limits, while Overcast only sets overcast, rate and
            // limits; StartOffset, Target, RecommendedTime and Progress only notify.
            case Location:
                    updateAltitude();
            case UVIndex:
                sunBather.getSite().setUvIndexComputed(new UVIndexComputed.Builder()
                        .value(timerSettings.getUvIndex()).build());
                updateRecommendedTime();
            case ExposedSkin:
                sunBather.setPercentageOfSkinExposed(timerSettings.getPercentageOfExposedSkin());
            case ElevationAngle:
                sunBather.getSite().setCurrentElevationAngle(timerSettings.getCurrentElevationAngle());
            case Ozone:
                sunBather.getSite().setCurrentOzone(timerSettings.getOzone());
            case Overcast:
                sunBather.getSite().setCurrentOvercastLevel(timerSettings.getOvercast());
                // The rate is read only after all site values above are set, and updateTarget then
                // uses this stored rate.
                timerDisplay.setRate(totalDComputer.getRate());
                // Limits are computed only when the user has chosen no target.
                if (timerSettings.getTarget() == null) {
                    updateTarget();
                }
            default: // all other fields do not impact calculations
                break;
        }

        notifyListeners(field);
    }


    private void notifyListeners(TimerField field) {
        for (TimerDisplayChangeListener listener : listeners) {
            listener.onDisplayChange(field);
        }
    }

    /**
     * Remaining time until the target is reached, either from the D still to generate at the
     * current rate, or from the target time minus the time since start.
     *
     * @param elapsed - time since start, in ms
     * @return - remaining time until the target, in ms
     */
    private long getRemainingTimeToEndTheSession(long elapsed) {
        if (timerSettings.getTarget().getType() == TimerTarget.Type.GeneratedD) {
            double maxDToGenerateToday = timerSettings.getTarget().getAmount();
            double elapsedD = timerDisplay.getGeneratedD().getAmount();
            double rateInIUPerMinute = getTimerDisplay().getRate().getAmount();

            // Example: target 1000 IU, 400 generated, rate 100 IU per minute gives 6 minutes,
            // 360000 ms.
            return (long) ((maxDToGenerateToday - elapsedD) / rateInIUPerMinute * 60000.0);
        } else {
            // Negative once the target time has passed.
            return (long) (timerSettings.getTarget().getAmount() * 60000.0 - elapsed);
        }
    }

    @Override
    public void start() {
        timerDisplay.setRunning(true);
        start = SystemClock.getCurrentTime();
        // With a positive offset the start moves back that many minutes but not before
        // windowBegin: an offset of 10 with the window opened 5 minutes ago starts the session 5
        // minutes back.
        if(timerSettings.getStartTimeOffset() > 0) {
            start = (new DateBuilder()).start(SystemClock.getCurrentTime()).addMinutes(timerSettings.getStartTimeOffset() * -1).build();
            if(start.before(windowBegin))
                start = windowBegin;
        }
        // D is reset and the computer told the start before the first refresh, so elapsed time and
        // the total count from the same start.
        timerDisplay.setGeneratedD(new VitaminDAmount(0));
        timerDisplay.setRate(totalDComputer.getRate());
        totalDComputer.sessionDidStart(start);

        refreshDisplay();
    }

    @Override
    public SolarSession end() {
        // The computer's end is fixed at the clock time here, but the saved total is the value
        // from the last refreshDisplay, not recomputed now.
        totalDComputer.sessionDidEnd();

        timerDisplay.setRunning(false);

        //Don't save if no D has been generated
        if(timerDisplay.getGeneratedD().getAmount() > 0) {
            solarSession = new SolarSession.Builder()
                .user(sunBather.getUser())
                .site(sunBather.getSite())
                .percentageSkinExposed(sunBather.getPercentageSkinExposed())
                .start(start)
                .end(SystemClock.getCurrentTime())
                .totalUnits(timerDisplay.getGeneratedD())
                .build();

            save();

            return solarSession;
        }
        //Otherwise, dismiss the session.
        else{
            // start is not cleared on this path, so hasData still reports true.
            log.info("timer ended but no D generated, discarding session");
            return null;
        }
    }

    /**
     * Persists the session, reports it to the studies manager, then clears start so hasData turns
     * false.
     */
    private void save() {
        if (solarSession != null) {
            DatabaseManager.getInstance().getSolarSessionDAO().save(solarSession);
            StudiesManager.Companion.getInstance().doseCreated(solarSession);
            start = null;
        }
    }

    @Override
    public void countDown(boolean countDown) {
        // Only a display flag; the timing itself is unaffected.
        timerDisplay.setCountDown(countDown);
        notifyListeners(TimerField.Progress);
    }

    @Override
    public boolean shouldEndTheSession() {
        // Any one of the target, the window end or this session's D reaching the cap ends the
        // session.
        return isTargetAchieved() || didReachEndOfWindow() || didReachCap();
    }

    /**
     * @return - whether a session has been started and not yet saved
     */
    @Override
    public boolean hasData() {
        return start != null;
    }

    private boolean isTargetAchieved() {
        TimerTarget target = getTimerSettings().getTarget();
        if (target != null) {
            if (target.getType() == TimerTarget.Type.GeneratedD) {
                return getTimerDisplay().getGeneratedD().getAmount() >= target.getAmount() ? true : false;
            } else {
                // Time targets are minutes, compared in ms: 20 minutes means 1200000.
                return getTimerDisplay().getElapsedTimeInMillis() >= target.getAmount() * 60000.0 ? true : false;
            }
        }
        return false;
    }

    /**
     * The session can end if a time-window has been specified and that
     * end of window has been reached
     * @return - whether current time is beyond the specified end-of-window
     */
    private boolean didReachEndOfWindow() {
        if (windowEnd != null) {
            Date now = SystemClock.getCurrentTime();
            return windowEnd.before(now);
        }
        return false;
    }

    /**
     * If the total generation reaches the Daily max (e.g. 20000), the session should end.
     * @return - whether the total generation reached the daily-max
     */
    private boolean didReachCap() {
        // Counts only this session's D; D stored earlier is used only by updateTarget.
        return getTimerDisplay().getGeneratedD().getAmount() >= MAX_D_GENERATED_DAILY;
    }

    public static final int MAX_D_GENERATED_DAILY = 20000;
    private double getMaxDToGenerateToday() {
        // Negative when the DAO amount exceeds the cap.
        return MAX_D_GENERATED_DAILY - getAmountOfDGeneratedToday();
    }

    private double getTimeToReachEndOfDInMinutes() {
        // Minutes until windowEnd, 0 once it is past, or 1440 when no window is set.
        if (windowEnd != null) {
            Date now = SystemClock.getCurrentTime();
            if (windowEnd.before(now)) {
                return 0;
            } else {
                return (windowEnd.getTime() - now.getTime()) * 1.0 / 60000.0;
            }
        }
        return 24 * 60; // a full day
    }

    private double getAmountOfDGeneratedToday() {
        // Asks the DAO for the user's stored amount with a day count of 0.
        return DatabaseManager.getInstance().getSolarSessionDAO().amountOfDForLastNDays(timerSettings.getUser(), 0).getAmount();
    }

    /**
     * Stores the D generated so far in this session on the display.
     */
    private void updateGeneratedD() {

        timerDisplay.setGeneratedD(totalDComputer.getSessionTotalD());
    }

    private void updateRecommendedTime() {

        // Range from the user's skin type and UV index; at UV 0 it is null and the string is null
        // too, otherwise the string reads like "30 - 35".
        Range<Integer> timeBand =
        RecommendedTimeLookup.recommendedTime(
                timerSettings.getUser().getSkinType(),
                timerSettings.getUvIndex());

        timerDisplay.setRecommendedTime(timeBand);

        if(timeBand != null) {
            String formattedTime = timeBand.getMinimum() + " - " + timeBand.getMaximum();
            timerDisplay.setRecommendedTimeInMinutes(formattedTime);
        } else {
            timerDisplay.setRecommendedTimeInMinutes(null);
        }
    }

    private void updateTarget() {
        // The rate is null until one is computed, so limits are skipped instead of failing.
        if (timerDisplay.getRate() == null) {
            log.debug("not ready to calculate target, rate is null ... ");
            return;
        }

        double rateInIUPerMinute = timerDisplay.getRate().getAmount();

        //when no rate, we cannot set a target
        if(rateInIUPerMinute <= 0){
            timerDisplay.setMaxTimeInMinutes(0);
            timerDisplay.setMaxDToGenerate(0);
            return;
        }
        //set params that help count down
        double maxDToGenerateToday = getMaxDToGenerateToday();
        // Example: 5000 IU stored leaves 15000; at 500 IU per minute that is 30 minutes, but with
        // the window closing in 20 minutes max time is 20 and max D is min(15000, 10000) = 10000.
        double minutesToReachEndOfDay = getTimeToReachEndOfDInMinutes();
        timerDisplay.setMaxTimeInMinutes(Math.min(
                maxDToGenerateToday / rateInIUPerMinute,
                minutesToReachEndOfDay));

        timerDisplay.setMaxDToGenerate(Math.min(maxDToGenerateToday,rateInIUPerMinute * minutesToReachEndOfDay));

    }

    private void updateAltitude() {
        if(timerSettings.getLocation() != null) {
            double altitude = timerSettings.getLocation().getAltitude();
            // Stored on the shared site before the effect is asked for, since the computer works
            // from that same SunBather.
            sunBather.getSite().setAltitude((int) Math.round(altitude));
            timerDisplay.setAltitudeEffect(totalDComputer.getAltitudeEffectPercentage());
        } else {
            timerDisplay.setAltitudeEffect(0);
        }

    }
}
