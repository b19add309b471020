/*
 * Holds the estimation wizard's state: a list of weekly sun-exposure entries and the blood-level
 * estimate derived from them, both exposed as LiveData. Each add or remove replaces the list and
 * then recomputes the estimate. The estimate uses the database owner, the latitude and the
 * entries' time-of-day-weighted minutes summed per skin-exposure value.
 */
package com.privelor.dminder.settings

import android.app.Application
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.privelor.dminder.WizardViewModel
import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.settings.WeeklyExposureEventEntryActivity.TimeInterval
import com.privelor.solar.DBloodLevelEstimator
import com.privelor.solar.DBloodLevelEstimator.WeeklyExposure
import com.privelor.solar.EstimatedDLevel

class EstimationViewModel(application: Application) : WizardViewModel<EstimationStep>(application) {
    var priorExposures = MutableLiveData<List<WeeklyEntry>>()
    /**
     * Read on every recalculation, so a different value must be assigned before entries are added
     * for it to take effect.
     */
    var latitude = 33.0
    var estimatedDLevel = MutableLiveData<EstimatedDLevel>()

    init {
        priorExposures.value = emptyList()
        // Starts at zero ng/mL so observers have a value before any entry exists.
        estimatedDLevel.value = EstimatedDLevel(0, EstimatedDLevel.DBloodLevelUnit.NanogramsPerMilliliter)
    }

    override fun getFirstStep(): EstimationStep {
        return EstimationStep.Decision
    }

    fun getWeeklyEntries(): List<WeeklyEntry> = priorExposures.value ?: emptyList()

    fun removeEntry(entry: WeeklyEntry) {
        // A new list is built and assigned rather than changed in place, so observers receive a
        // fresh value. Only the first matching entry is removed, and WeeklyEntry compares by
        // identity because it is not a data class and defines no equals.
        val priorExposures = getWeeklyEntries()
            .toMutableList()
            .also {
                it.remove(entry)
            }
        this.priorExposures.value = priorExposures
        calculateEstimatedDLevel()
    }

    fun addEntry(entry: WeeklyEntry) {
        val priorExposures = getWeeklyEntries()
            .toMutableList()
            .also {
                it.add(entry)
            }
        this.priorExposures.value = priorExposures
        calculateEstimatedDLevel()
    }

    private fun calculateEstimatedDLevel() {
        Log.d("EstimationVM", "Latitude $latitude")
        val owner = DatabaseManager.getInstance().userDAO.owner
        val calculator = DBloodLevelEstimator.Builder()
            .user(owner)
            .latitude(latitude)
            .weeklyExposures(calculateWeeklyExposures())
            .build()

        estimatedDLevel.value = calculator.estimatedDBloodLevel()
    }

    private fun calculateWeeklyExposures(): List<WeeklyExposure>{
        // Keyed by skinExposed. For example, entries (TwelveToTwoPM, 40, 3) and (TenToTwelvePM,
        // 40, 3) sum to 40 + 30 = 70 under key 3. That yields a single WeeklyExposure(70, 3).
        val askinExposureTimeTally = HashMap<Int, Int>()

        getWeeklyEntries().forEach {
            val skinExposed = it.skinExposed
            val dBloodTime = askinExposureTimeTally[skinExposed]
            if (dBloodTime == null) {
                askinExposureTimeTally[skinExposed] = 0
            }
            askinExposureTimeTally[skinExposed] = askinExposureTimeTally[skinExposed]!! + it.getAdjustedAmountOfTime()
        }

        val estimateInputs = mutableListOf<WeeklyExposure>()
        askinExposureTimeTally.keys.forEach {
            estimateInputs.add(WeeklyExposure(askinExposureTimeTally[it]!!, it))
        }
        return estimateInputs
    }

    fun getUserHasTestLab(): Boolean {
        val owner = DatabaseManager.getInstance().userDAO.owner

        // A lab result counts only when it has a date and a positive value.
        return owner.dLabResultTakenOn != null && owner.dLabResult > 0
    }

    class WeeklyEntry(
        val timePeriod: WeeklyExposureEventEntryActivity.TimeInterval,
        val amountOfTime: Int,
        val skinExposed: Int
    ) {

        fun getAdjustedAmountOfTime(): Int {
            // Fractions are truncated, so 10 minutes at factor 0.25 gives 2.
            return (amountOfTime * timePeriodFactor()).toInt()
        }

        private fun timePeriodFactor(): Double {
            return when(timePeriod) {
                TimeInterval.TwelveToTwoPM -> 1.0
                TimeInterval.TenToTwelvePM -> 0.75
                else -> 0.25
            }
        }
    }

}
