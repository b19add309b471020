package app.conditions;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.MutableLiveData;

import com.privelor.dminder.application.ApplicationTier;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import app.premium.AppSettings;
import app.solar2.ConditionsListener;
import app.solar.AnnualEvents;
import app.solar.Coordinates;
import app.solar.GeneralGeoLocation;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;
import app.solar.SolarEvent;
import app.solar.SolarEventLocation;
import storage.LocationStorage;
import geo.util.ClockKt;
import com.privelor.util.DateUtils;
import kotlin.math.MathKt;
import util.PrefsUtils;

/**
 * View model behind the current conditions screen.
 */
public final class CurrentConditionsViewModel extends AndroidViewModel implements ConditionsListener {

  /**
   * Holds saved instance values.
   */
  public final SavedStateHandle stateHandle;

  /**
   * The current state of the displayed conditions: whether this is a prompt, if we're waiting on
   * user requirements, etc...
   */
  public MutableLiveData<ConditionsState> state;

  /**
   * Elapsed share of the running sunscreen reminder, in percent.
   */
  public MutableLiveData<Float> sunscreenProgress;

  /**
   * The current/most recent conditions.
   */
  public MutableLiveData<SolarConditions> conditions;

  /**
   * The displayed conditions. After sunset these are tomorrow's instead of today's;
   * {@link #refreshConditions()} will calculate tomorrow's if needed.
   */
  public MutableLiveData<SolarConditions> displayedConditions;

  /**
   * Start of the next sun exposure window, or {@code null} outside of the periods it is
   * computed for.
   */
  public MutableLiveData<Date> nextOpportunity;

  /**
   * Upcoming or recent annual solar event, if any.
   */
  public MutableLiveData<SolarEvent> sunExposure;

  /**
   * Cached annual events for the current coordinates.
   */
  public AnnualEvents cachedComputation;

  private Timer sunscreenTimer;

  private TimerTask sunscreenTick;

  private boolean cleared;

  /**
   * All holders must exist before updateState and refreshConditions, which write into them.
   */
  public CurrentConditionsViewModel(Application application, SavedStateHandle stateHandle) {
    super(application);

    state = new MutableLiveData<>();
    sunscreenProgress = new MutableLiveData<>();
    conditions = new MutableLiveData<>();
    displayedConditions = new MutableLiveData<>();
    nextOpportunity = new MutableLiveData<>();
    sunExposure = new MutableLiveData<>();
    this.stateHandle = stateHandle;

    updateState();
    updateSunscreenProgress();

    // Show the stored conditions until fresh ones arrive
    conditions.setValue(LocationStorage.getConditions(getApplication()));
    // Derives the displayed conditions, next opportunity and solar event from the stored
    // conditions.
    refreshConditions();
  }

  public final MutableLiveData<ConditionsState> getState() {
    return state;
  }

  public final MutableLiveData<Float> getSunscreenProgress() {
    return sunscreenProgress;
  }

  public final MutableLiveData<SolarConditions> getConditions() {
    return conditions;
  }

  public final MutableLiveData<Date> getNextOpportunity() {
    return nextOpportunity;
  }

  public final MutableLiveData<SolarEvent> getSunExposure() {
    return sunExposure;
  }

  /**
   * Sets {@link #state}, which dictates what the UI shows.
   */
  public final void updateState() {
    final User user = DatabaseManager.getInstance().getUserDAO().getOwner();
    if (user == null) {
      // Can't do anything sensible without knowledge of the user
      state.setValue(ConditionsState.NoUser.INSTANCE);
      return;
    }

    // The stored conditions are the location check here. NoUser takes precedence over NoLocation.
    if (LocationStorage.getConditions(getApplication()) == null) {
      // Ditto on location information
      state.setValue(ConditionsState.NoLocation.INSTANCE);
      return;
    }
    // Users with a lab result on file skip the estimation wizard
    if (user.getDLabResultTakenOn() == null) {
      // Reads the default preferences file ("<package>_preferences", mode 0 = private). The wizard
      // is required only when it has not run and a stored location exists.
      final Context context = getApplication();
      final SharedPreferences prefs =
              context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
      if (!prefs.getBoolean("EstimationWizardRun", false)
              && LocationStorage.getLocation(getApplication()) != null) {
        state.setValue(ConditionsState.EstimationWizardNeeded.INSTANCE);
        return;
      }
    }

    // The pandemic prompt wins when it applies. Otherwise the join-study prompt shows until
    // "userAskedToJoinStudy" is true, and then the state is Ready.
    ConditionsState newState = ConditionsState.ConditionsPrompt.FreeDuringPandemicPrompt.INSTANCE;

    if (!ConditionsState.ConditionsPrompt.FreeDuringPandemicPrompt.INSTANCE.shouldShowPrompt(getApplication())) {
      newState = ConditionsState.ConditionsPrompt.JoinStudyPrompt.INSTANCE;
      if (PrefsUtils.getPreferences(getApplication()).getBoolean("userAskedToJoinStudy", false)) {
        newState = null;
      }
    }

    state.setValue(newState != null ? newState : ConditionsState.Ready.INSTANCE);
  }

  /**
   * @return {@code true} once the D amount recorded for the user reaches 20000
   */
  public final boolean isMaxDoseReached() {
    final User user = DatabaseManager.getInstance().getUserDAO().getOwner();
    if (user == null) return false;

    // The limit is inclusive: an amount of exactly 20000 counts as reached.
    return DatabaseManager.getInstance().getSolarSessionDAO()
            .amountOfDForLastNDays(user, 0).value >= 20000;
  }

  /**
   * Ensures {@link #displayedConditions}, {@link #nextOpportunity} and {@link #sunExposure}
   * reflect the ones held in {@link #conditions}.
   */
  public final void refreshConditions() {
    var conditions = this.conditions.getValue();
    if(conditions != null) {
      // After sunset, display tomorrow's conditions instead
      if(conditions.computed.after(conditions.sunset)) {
        Log.d(TAG, "Calculate conditions for tomorrow");
        // A missing time zone falls back to the device default.
        var forTomorrow = new SolarCalculator().calculateInZone(
                DateUtils.getNextDay(conditions.computed),
                conditions.timeZone == null ? TimeZone.getDefault() : conditions.timeZone,
                conditions.location);

        displayedConditions.postValue(forTomorrow);
      } else {
        displayedConditions.postValue(conditions);
      }
    } else {
      displayedConditions.postValue(null);
    }

    conditions = this.conditions.getValue();
    if(conditions != null) {
      final int timePeriod = PrefsUtils.getTimePeriod(conditions).ordinal();
      // The next opportunity is computed only for time period ordinals 1 and 2; every other period
      // publishes null.
      if (timePeriod == 1 || timePeriod == 2) {
        var lat = conditions.location.latitude;
        var lng = conditions.location.longitude;

        var now = ClockKt.currentDate();
        // The Calendar uses the default time zone, so the day steps follow the device clock.
        var cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTime(now);
        SolarConditions londonConditions;
        int daysChecked = 0;
        // Step day by day, for at most one year, until a window that starts after now is found
        do {
          var candidateDay = cal.getTime();
          var builder = new GeneralGeoLocation.GeneralGeoLocationBuilder();
          builder.latitude = lat;
          builder.longitude = lng;
          londonConditions = new SolarCalculator()
                  .calculate(
                          candidateDay,
                          new GeneralGeoLocation(builder)
                  );
          cal.add(Calendar.DAY_OF_YEAR, 1);
        } while((londonConditions.windowTimes == null
                || londonConditions.getWindowStart().before(now)) && ++daysChecked < 366);

        Date next = londonConditions.windowTimes == null
                || londonConditions.getWindowStart().before(now)
                ? null : londonConditions.getWindowStart();
        Log.d(TAG, "computed next opportunity: " + next);
        nextOpportunity.setValue(next);
      } else {
        Log.d(TAG, "conditions.getTimePeriod() = " +
                PrefsUtils.getTimePeriod(conditions));
        nextOpportunity.setValue(null);
      }
    } else {
      nextOpportunity.setValue(null);
    }

    var current = this.conditions.getValue();
    Coordinates coords = null;
    if (current != null && current.location != null) {
      coords = current.location.toCoordinates();
    }
    if (coords == null) {
      sunExposure.postValue(null);
    } else {
      // Reuse the cached annual events while the year and coordinates still match
      if (cachedComputation == null) {
        cachedComputation = new AnnualEvents(coords, ClockKt.currentDate());
      } else {
        // Coordinates are compared as exact doubles, so any change, however small, rebuilds the
        // cache. So does a new calendar year.
        if(!DateUtils.isSameYear(cachedComputation.getDate(), ClockKt.currentDate())
                || cachedComputation.getCoordinates().latitude != coords.latitude
                || cachedComputation.getCoordinates().longitude != coords.longitude){
          cachedComputation = null;
          cachedComputation = new AnnualEvents(coords, ClockKt.currentDate());
        }
      }

      final SolarEventLocation upcomingEvent = cachedComputation.getRangeAt(ClockKt.currentDate());
      // The next event is chosen if it is at most 14 days away, otherwise the last one if it was
      // under 7 days ago, otherwise null. Example: next in 20 days and last 3 days ago gives last.
      sunExposure.postValue(upcomingEvent.daysUntilNext() <= 14 ? upcomingEvent.next
              : (upcomingEvent.daysSinceLast() < 7 ? upcomingEvent.last : null));
    }
  }

  /**
   * Updates {@link #sunscreenProgress} from the running sunscreen reminder and reschedules
   * itself until the reminder has run out.
   */
  public final void updateSunscreenProgress() {
    Context context = getApplication();
    SharedPreferences prefs =
            context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
    long started = prefs.getLong("SunscreenReminderStarted", -1L);
    final int minutes = prefs.getInt("SunscreenReminderDuration", 0);

    // A missing start time (-1) or a non-positive duration means no reminder is running.
    if(started <= 0 || minutes <= 0) {
      sunscreenProgress.postValue(null);
      return;
    }

    // The long literal keeps the multiplication in long arithmetic. For example, 30 minutes gives
    // 1,800,000 ms.
    long duration = minutes * 60_000L; // ms

    var period = new Date(started + duration);
    if(ClockKt.currentDate().after(period)) {
      // Resetting the start to -1 makes later calls return at the check above.
      prefs.edit().putLong("SunscreenReminderStarted", -1L).apply();
      sunscreenProgress.postValue(null);
      return;
    }

    // Example: started 9 minutes into a 30-minute reminder gives 540,000 / 1,800,000 × 100 = 30%.
    var pctg = ((double) (ClockKt.currentDate().getTime() - started)) / duration * 100.0;
    sunscreenProgress.postValue((float) pctg);

    long scaledDuration = ClockKt.offsetMapper.invoke(duration);
    // Ticks run on a single Timer, one chain at a time: a new call replaces the pending tick.
    // Ticks come every 1/100 of the scaled duration, so for an unscaled 1,800,000 ms that is
    // 18,000 ms, about one percentage point per tick. The chain stops once the reminder has
    // expired or the view model is cleared.
    synchronized (this) {
      if (cleared) return;
      if (sunscreenTimer == null) {
        sunscreenTimer = new Timer();
      }
      if (sunscreenTick != null) {
        sunscreenTick.cancel();
      }
      sunscreenTick = new TimerTask() {
        @Override
        public void run() {
          updateSunscreenProgress();
        }
      };
      sunscreenTimer.schedule(sunscreenTick, MathKt.roundToLong(scaledDuration / 100.0F));
    }
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    synchronized (this) {
      cleared = true;
      if (sunscreenTimer != null) {
        sunscreenTimer.cancel();
      }
    }
  }

  /**
   * Receives freshly computed conditions for the user's location.
   *
   * @param conditions The most recent conditions
   */
  @Override
  public void setConditions(SolarConditions conditions) {
    Log.d(TAG, "Conditions Updated " + conditions);
    // The new conditions are stored before refreshConditions reads them back.
    this.conditions.setValue(conditions);
    refreshConditions();
  }

  /**
   * Each state is used through its INSTANCE field.
   */
  public abstract static class ConditionsState {
    public ConditionsState() {}

    public ConditionsState(kotlin.jvm.internal.DefaultConstructorMarker marker) {}

    public static final class NoUser extends ConditionsState {
      public static final NoUser INSTANCE = new NoUser();

      public NoUser() {
        super(null);
      }
    }

    public static final class NoLocation extends ConditionsState {
      public static final NoLocation INSTANCE = new NoLocation();

      public NoLocation() {
        super(null);
      }
    }

    public static final class EstimationWizardNeeded extends ConditionsState {
      public static final EstimationWizardNeeded INSTANCE = new EstimationWizardNeeded();

      public EstimationWizardNeeded() {
        super(null);
      }
    }

    public abstract static class ConditionsPrompt extends ConditionsState {
      public final String prefKey;

      public ConditionsPrompt() {
        super(null);
        prefKey = "";
      }

      /**
       * @return Preference key recording that the prompt was shown
       */
      public String getPrefKey() {
        return prefKey;
      }

      public ConditionsPrompt(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        super(null);
        prefKey = "";
      }

      public static final class FreeDuringPandemicPrompt extends ConditionsPrompt {

        public static final FreeDuringPandemicPrompt INSTANCE = new FreeDuringPandemicPrompt();

        public FreeDuringPandemicPrompt() {
          super(null);
        }

        /**
         * The prompt applies only to the Free tier while the pandemic is active, and only until
         * "FreeDuringPandemicMsgDisplayed" is set. That key is the same one getPrefKey returns, so
         * marking the prompt shown ends it.
         */
        public boolean shouldShowPrompt(Context context) {
          final ApplicationTier tier = AppSettings.getApplicationMode(context);
          if(!(tier == ApplicationTier.Free && ApplicationTier.isTrialActive())) {
            return false;
          }

          return !PrefsUtils.getPreferences(context).getBoolean("FreeDuringPandemicMsgDisplayed", false);
        }

        @Override
        public String getPrefKey() {
          return "FreeDuringPandemicMsgDisplayed";
        }
      }

      public static final class JoinStudyPrompt extends ConditionsPrompt {
        public static final JoinStudyPrompt INSTANCE = new JoinStudyPrompt();

        public JoinStudyPrompt() {
          super(null);
        }

        @Override
        public String getPrefKey() {
          return "userAskedToJoinStudy";
        }
      }
    }

    public static final class Ready extends ConditionsState {
      public static final Ready INSTANCE = new Ready();

      public Ready() {
        super(null);
      }
    }
  }

  private static final String TAG = "CCViewModel";
}
