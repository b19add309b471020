/*
 * Holds the home screen's state and solar data as LiveData for observers. On creation it picks a
 * screen State from the owner record and stored preferences, restarts any running sunscreen
 * reminder, loads stored solar conditions and derives daily conditions, the next opportunity and
 * an upcoming annual event from them. As a SolarConditionsUpdateDelegate it receives new
 * conditions and repeats that derivation. The reminder refreshes itself through a chained Timer
 * that is cancelled when the model is cleared.
 */
package com.privelor.dminder.home

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.preference.PreferenceManager
import com.privelor.dminder.application.ApplicationSettings
import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.help.addDays
import com.privelor.dminder.solar.SolarConditionsUpdateDelegate
import com.privelor.dminder.statistics.ReportsManager
import com.privelor.dminder.store.DminderDataStore
import com.privelor.dminder.utils.SystemClock
import com.privelor.dminder.utils.now
import com.privelor.solar.AnnualEventModel
import com.privelor.solar.Coordinates
import com.privelor.solar.NextOpportunityFinder
import com.privelor.solar.SolarConditions
import com.privelor.solar.SolarEvent
import com.privelor.solar.SolarPositionCalculator
import com.privelor.solar.currentYear
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToLong

class CurrentConditionsViewModel(
    application: Application,
    private val stateHandle: SavedStateHandle
) : AndroidViewModel(application), SolarConditionsUpdateDelegate {

    companion object {
        const val Tag = "CCViewModel"

        //We will display upcoming event if it is within 2 weeks or if
        //the last event is still within grace period of one week
        private const val daysBeforeDisplayingUpcomingEvent = 14
        private const val daysAfterDisplayingUpcomingEvent  = 7
        private const val LOC_PERM_ASKED = "lppd"
    }

    /**
     * Kept in the SavedStateHandle so it survives recreation through saved state; reads false
     * until set.
     */
    var locationPermissionAsked: Boolean
        get() = stateHandle.get<Boolean>(LOC_PERM_ASKED) ?: false
        set(value) {
            stateHandle.set(LOC_PERM_ASKED, value)
        }

    /**
     * Screen modes chosen by configureState; Notification subclasses stay pending until
     * setDisplayed stores their flag.
     */
    sealed class State {
        object Onboarding : State()
        object PreparingConditions : State()
        object Estimation : State()
        abstract class Notification : State() {
            open val preferenceKey: String = ""
            /**
             * Displays only while the boolean stored under preferenceKey is still false or absent.
             */
            open fun shouldDisplay(context: Context) =
                context.preferences.getBoolean(preferenceKey, false).not()

            fun setDisplayed(context: Context) {
                context.preferences.edit().putBoolean(preferenceKey, true).apply()
            }

            object FreeDuringPandemicNotification : Notification() {
                override val preferenceKey: String
                    get() = "FreeDuringPandemicMsgDisplayed"

                /**
                 * Shown only during the extended free period, and then only if not yet marked
                 * displayed.
                 */
                override fun shouldDisplay(context: Context): Boolean {
                    val isPandemicTime = ApplicationSettings.getApplicationMode(context)
                        .isFreeExtendedDueToPandemicTime()
                    if (!isPandemicTime) return false
                    return super.shouldDisplay(context)
                }
            }

            object JoinStudyNotification : Notification() {
                override val preferenceKey: String
                    get() = "userAskedToJoinStudy"
            }

            companion object {
                /**
                 * Order sets priority: the pandemic notice wins over the study invitation; null
                 * means none is pending.
                 */
                fun currentNotification(context: Context): Notification? = when {
                    FreeDuringPandemicNotification.shouldDisplay(context) -> {
                        FreeDuringPandemicNotification
                    }
                    JoinStudyNotification.shouldDisplay(context) -> JoinStudyNotification
                    else -> null
                }
            }
        }
        object Operational : State()
    }

    private val isWizardRunBefore: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
            .getBoolean("EstimationWizardRun", false)
    private val hasLocation
        get() = DminderDataStore.getGeneralGeoLocation(getApplication<Application>()) != null

    private val isSolarConditionsAvailable: Boolean
        get() = DminderDataStore.getSolarConditions(getApplication<Application>()) != null

    /**
     * True when the owner's amount from amountOfDForLastNDays with an argument of 0 reaches
     * 20,000; false when there is no owner.
     */
    val hasMadeMaximumD: Boolean
        get() {
            DatabaseManager.getInstance().userDAO.getOwner()?.let { owner ->
                with(DatabaseManager.getInstance().solarSessionDAO) {
                    return amountOfDForLastNDays(owner, 0).amount >= 20_000
                }
            }
            return false
        }

    var currentState: MutableLiveData<State> = MutableLiveData()

    /**
     * Checks run in priority order: no owner means onboarding even if conditions exist; missing
     * stored conditions come next; estimation needs no lab result date, no earlier wizard run and
     * a known location; otherwise a pending notification or Operational is shown.
     */
    private fun configureState() {
        val owner = DatabaseManager.getInstance().userDAO.owner
        when {
            owner == null -> currentState.value = State.Onboarding
            isSolarConditionsAvailable.not() -> {
                currentState.value = State.PreparingConditions
            }
            owner.dLabResultTakenOn == null && !isWizardRunBefore && hasLocation -> {
                currentState.value = State.Estimation
            }
            else -> currentState.value = State.Notification.currentNotification(getApplication<Application>())
                ?: State.Operational

        }
    }

    /**
     * Single pending refresh timer for sunscreen progress; replaced on each refresh and cancelled
     * in onCleared.
     */
    private var reminderTimer: Timer? = null

    /**
     * Percent of the reminder already elapsed, or null when no reminder is running.
     */
    var currentSunScreenReminder: MutableLiveData<Float> = MutableLiveData()
    var currentConditions: MutableLiveData<SolarConditions> = MutableLiveData()
    var dailyConditions: MutableLiveData<SolarConditions> = MutableLiveData()
    var nextOpportunity: MutableLiveData<Date> = MutableLiveData()
    var upcomingCelestialEvent: MutableLiveData<SolarEvent> = MutableLiveData()

    var currentAnnualEvents: AnnualEventModel? = null
        private set

    /**
     * Order matters: stored conditions must be loaded before onConditionsUpdated derives values
     * from them.
     */
    init {
        configureState()
        updateCurrentSunScreenReminder()
        currentConditions.value = DminderDataStore.getSolarConditions(application)
        onConditionsUpdated()
    }


    /**
     * Owner's progress from ReportsManager over the last 30 days, or 0 when there is no owner.
     */
    val currentProgress: Float
        get() {
            return DatabaseManager.getInstance().userDAO.owner?.let { user ->
                return ReportsManager.progressForLast30Days(user)
            } ?: 0f
        }

    /**
     * Re-evaluates the state after a screen finishes, so a completed step moves on to the next
     * applicable one.
     */
    fun onStateComplete() {
        configureState()
    }


    /**
     * Stores the start time and duration in minutes, then posts progress at once and starts the
     * refresh chain.
     */
    fun startSunScreenReminder(timeInMinutes: Int) {
        PreferenceManager.getDefaultSharedPreferences(getApplication<Application>()).edit()
            .putLong("SunscreenReminderStarted", now().time)
            .putInt("SunscreenReminderDuration", timeInMinutes)
            .apply()
        updateCurrentSunScreenReminder()
    }

    /**
     * Computes progress from the stored start and duration; a start of -1 or a zero duration means
     * no reminder. Values are posted rather than set because this method also runs on the Timer
     * thread.
     */
    private fun updateCurrentSunScreenReminder() {

        val preferences = PreferenceManager.getDefaultSharedPreferences(getApplication<Application>())
        val sunScreenStartDate = preferences.getLong("SunscreenReminderStarted", -1)
        val duration = preferences.getInt("SunscreenReminderDuration", 0)

        if (sunScreenStartDate > 0 && duration > 0) {
            val durationInMilliSec = duration.toLong().minutesToMilliSec
            val endDate = Date(sunScreenStartDate + durationInMilliSec)

            // Resetting the start marks the reminder finished, so later calls post null without
            // recomputing.
            if (now().after(endDate)) {
                preferences.edit().putLong("SunscreenReminderStarted", -1).apply()
                currentSunScreenReminder.postValue(null)
            } else {
                // Example: with durationInMilliSec of 3,600,000 and 900,000 ms elapsed, progress
                // is 25.
                val progress = (now().time - sunScreenStartDate).toDouble() / durationInMilliSec.toDouble() * 100
                currentSunScreenReminder.postValue(progress.toFloat())
                // Refresh once per percent of the (converted) reminder duration
                reminderTimer?.cancel()
                reminderTimer = Timer()
                reminderTimer?.schedule(object : TimerTask() {
                    override fun run() {
                        updateCurrentSunScreenReminder()
                    }
                }, (SystemClock.delayConverter(durationInMilliSec) / 100f).roundToLong())
            }

        } else {
            currentSunScreenReminder.postValue(null)
        }
    }

    /**
     * Sets the value directly, so this must be called on the main thread; the derived values are
     * then recomputed from the new conditions.
     */
    override fun didUpdateSolarConditions(currentConditions: SolarConditions?) {
        Log.d(Tag, "Conditions Updated $currentConditions")
        this.currentConditions.value = currentConditions
        onConditionsUpdated()
    }


    /**
     * A next opportunity is searched only outside the window or at night; inside the window or
     * without conditions it is cleared.
     */
    private fun updateNextOpportunity() {
        currentConditions.value?.also {
            when (it.timePeriod) {
                ConditionTimePeriod.OutsideWindow,
                ConditionTimePeriod.Night -> {
                    val coordinates = Coordinates.Builder()
                        .latitude(it.location.latitude)
                        .longitude(it.location.longitude)
                        .build()
                    val nextOpportunity = NextOpportunityFinder(coordinates)
                        .findDateOfNextOpportunity()
                    Log.d(Tag, "computed next opportunity: $nextOpportunity")
                    this.nextOpportunity.value = nextOpportunity
                }
                else -> {
                    Log.d(Tag, "conditions.getTimePeriod() = ${it.timePeriod}")
                    this.nextOpportunity.value = null
                }
            }
        } ?: run { this.nextOpportunity.value = null }
    }

    /**
     * After sunset the daily view shows conditions computed for it.computed advanced with
     * addDays(1), using the conditions' time zone or the device default; otherwise the current
     * conditions are reused; without conditions it posts null.
     */
    private fun updateDailyConditions() {
        currentConditions.value
            ?.also {
                when {
                    it.isAfterSunset -> {
                        Log.d(Tag, "Calculate conditions for tomorrow")
                        val calculator = SolarPositionCalculator()

                        calculator.getConditionsFor(
                            it.computed.addDays(1),
                            it.timeZone ?: TimeZone.getDefault(),
                            it.location
                        ).also { conditionsFor -> this.dailyConditions.postValue(conditionsFor) }
                    }
                    else -> dailyConditions.postValue(it)
                }
            } ?: run { dailyConditions.postValue(null) }
    }

    /**
     * Reuses the cached AnnualEventModel unless the year or coordinates changed, then chooses
     * which event to show; without conditions or coordinates the event is cleared.
     */
    private fun updateUpcomingEvent() {
        val fallbackAction = { upcomingCelestialEvent.postValue(null) }
        currentConditions.value?.let { conditions ->
            conditions.location?.coordinates?.let { coordinates ->
                if (currentAnnualEvents != null) {
                    currentAnnualEvents!!.also {
                        if (it.year != currentYear(now())
                            || it.coordinates.latitude != coordinates.latitude
                            || it.coordinates.longitude != coordinates.longitude) {
                            currentAnnualEvents = null
                            generateAnnualEvents(coordinates)
                        }
                    }
                } else {
                    generateAnnualEvents(coordinates)
                }

                currentAnnualEvents?.also {
                    val nearestEvents = it.nearestEventsFor(now())
                    // The next event wins when at most 14 days away; otherwise the last one shows
                    // for under 7 days after it. Example: daysTo 20 and daysSince 3 gives last;
                    // daysTo 20 and daysSince 7 gives null.
                    val event = when {
                        nearestEvents.daysTo <= daysBeforeDisplayingUpcomingEvent -> nearestEvents.next
                        nearestEvents.daysSince < daysAfterDisplayingUpcomingEvent -> nearestEvents.last
                        else -> null
                    }
                    upcomingCelestialEvent.postValue(event)
                }
                // Returning Unit keeps this lambda non-null, so the fallback runs only when
                // coordinates are missing.
                Unit
            } ?: run { fallbackAction() }
        } ?: run { fallbackAction() }
    }

    private fun generateAnnualEvents(coordinates: Coordinates) {
        currentAnnualEvents = AnnualEventModel(coordinates, now())
    }

    /**
     * Stops the timer so no refresh runs after the model is cleared.
     */
    override fun onCleared() {
        reminderTimer?.cancel()
        reminderTimer = null
        super.onCleared()
    }

    /**
     * All three read currentConditions, so they must run after it is updated.
     */
    private fun onConditionsUpdated() {
        updateDailyConditions()
        updateNextOpportunity()
        updateUpcomingEvent()
    }
}
