/*
 * Derives vitamin D figures for a user from the solar session and supplement dose tables: progress
 * toward the 30-day target, totals over N days, and an estimated blood level. The estimate scales
 * supplements plus food by weight, adds sunlight, applies a square-root regression, adds a bonus
 * for low intake, and may blend in a recent lab or earlier estimate. Both DAOs are fetched again
 * from DatabaseManager on every access, and a null user gives zero from every public method.
 */
package com.privelor.dminder.statistics

import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.database.SolarSessionDAO
import com.privelor.dminder.database.SupplementDoseDAO
import com.privelor.dminder.model.User
import com.privelor.solar.VitaminDAmount
import com.privelor.util.DateUtils
import java.util.Date
import kotlin.math.sqrt

object ReportsManager {
    /**
     * The oldest session or dose must be at least this many days old before the formula is used.
     */
    private const val DaysRequiredToCalculateEstimateD = 14
    private val solarSessionDAO : SolarSessionDAO
        get() = DatabaseManager.getInstance().solarSessionDAO
    private val supplementDoseDAO : SupplementDoseDAO
        get() = DatabaseManager.getInstance().supplementDoseDAO
    /**
     * Averaging window for daily intake, and the span over which a lab result fades into the
     * estimate.
     */
    private const val DaysRequiredToEstimateD = 90

    const val MinRiskValueForD : Int = 150
    const val MinPreRiskValueForD : Int = 100
    const val MinOptimumValueForD : Int = 40
    const val MinNormalValueForD : Int = 30
    const val EstimatedDGaugeViewMaximum : Int = (MinRiskValueForD * 1.1).toInt()

    @JvmStatic
    fun progressForLast30Days(user: User?): Float {
        if (user == null)
            return 0.0F
        val targetWeeklyDLevel = user.targetWeeklyDLevel ?: return 0.0F
        val targetDailyD = (targetWeeklyDLevel.value * 1.0F/7)
        // If food meets or exceeds the daily target, the target is already met in full.
        val targetFrom30DaysFromFood = (targetDailyD - (user.otherDSources?.amountTakenInFood?.value ?: 0)) * 30
        if (targetFrom30DaysFromFood <= 0)
            return 100.0F
        val actualFor30Days = amountOfDForLastNDays(user, 30).amount
        return 100.0F * actualFor30Days / targetFrom30DaysFromFood
    }

    @JvmStatic
    @JvmOverloads
    fun estimatedDBloodLevel(user: User?, useEstimatedResultsInsteadOfLab: Boolean = false) : Double {
        if (user == null) {
            return 0.0
        }
        if (!hasEnoughExposuresToEstimateDBloodLevel(user)) {
            // With too little history, this returns the stored lab result, or the last estimate
            // when there is no lab date or estimates are preferred.
            return if (user.dLabResultTakenOn != null && !useEstimatedResultsInsteadOfLab) {
                user.dLabResult.toDouble()
            } else {
                user.lastEstimatedDResult.toDouble()
            }
        }

        // Weight is the divisor below, so zero returns 0 instead of dividing by it.
        if (user.weight == 0.0f) {
            return 0.0
        }

        val dailyFoodDose = user.otherDSources?.amountTakenInFood?.value ?: 0
        val dailySupplementDoseAvg = averageAmountOfDTakenAsSupplement(user)
        val amountAtBaseOfNorthEurope = 176
        val actualAvgAmountTaken = dailySupplementDoseAvg + dailyFoodDose
        val baseAdjusted = (amountAtBaseOfNorthEurope.toDouble() * actualAvgAmountTaken.toDouble()) / user.weight // based on weight
        val avgDailyAmountFromSun = averageDailyVitaminD(user)
        val totalAvgDailyAmountOfD = baseAdjusted + avgDailyAmountFromSun
        val d104RegressionNth = (totalAvgDailyAmountOfD / 100.0)
        // Example: weight 70, 1000 a day from supplements and no sun give 176 * 1000 / 70 ≈ 2514,
        // so n ≈ 25.14 and the estimate is 4.2 * 5.01 + 0.4 * 25.14 ≈ 31.1, with no bonus.
        var estimaistedD =  4.2 * sqrt(d104RegressionNth) + 0.4 * d104RegressionNth
        val penaltyForBelowEarlySpringLevel = 2000.0
        if (totalAvgDailyAmountOfD < penaltyForBelowEarlySpringLevel) {
            // daily totals below the threshold raise the estimate in proportion to the shortfall
            val compensateAgainstVariationOfBaseline = 250.0
            // A total of 1000 adds (2000 - 1000) / 250 = 4.
            val addLevelTo = (penaltyForBelowEarlySpringLevel - totalAvgDailyAmountOfD) / compensateAgainstVariationOfBaseline
            estimaistedD += addLevelTo
        }
        if (shouldUseLatestLabResult(user, useEstimatedResultsInsteadOfLab)) {
            val latestLabDate = if (useEstimatedResultsInsteadOfLab) user.lastEstimatedDCalculatedOn else user.dLabResultTakenOn
            val latestLabResult = if (useEstimatedResultsInsteadOfLab) user.lastEstimatedDResult else user.dLabResult
            val daysSince = DateUtils.daysBetween(latestLabDate, Date())
            // shouldUseLatestLabResult limits daysSince to 0 through 89, so the new share stays
            // below 1. With 30 days it is 1/3, so an estimate of 30 and a lab value of 60 return
            // 10 + 40 = 50.
            val portionNew = daysSince * 1.0/ DaysRequiredToEstimateD
            val portionOld = 1.0 - portionNew
            return portionNew * estimaistedD + portionOld * latestLabResult
        } else {
            return estimaistedD
        }
    }

    private fun hasEnoughExposuresToEstimateDBloodLevel(user: User) : Boolean {
        val oldestSession = solarSessionDAO.getOldestSession(user)?.start
        val oldestSupplementation = supplementDoseDAO.getOldestDose(user)?.takenOn
        // The earlier of the two oldest records counts, and with neither record the formula is
        // skipped.
        val oldestRecord = listOfNotNull(oldestSession, oldestSupplementation).minOrNull()
        return if (oldestRecord != null) {
            val total = DateUtils.daysBetween(oldestRecord, Date())
            (total >= DaysRequiredToCalculateEstimateD)
        } else {
            false
        }
    }

    private fun averageDailyVitaminD(user: User) : Double {
        val total = solarSessionDAO.amountOfDForLastNDays(user, DaysRequiredToEstimateD)
        // The total is divided by all 90 days, so days without sessions count as zero.
        return (total.value / DaysRequiredToEstimateD).toDouble()
    }

    private fun averageAmountOfDTakenAsSupplement(user: User) : Double {
        val total = supplementDoseDAO.amountOfDForLastNDays(user, DaysRequiredToEstimateD)
        return (total.value / DaysRequiredToEstimateD).toDouble()
    }

    private fun shouldUseLatestLabResult(user: User?, useEstimatedResultsInsteadOfLab: Boolean) : Boolean {
        if (user == null)
            return false
        val latestLabDate = if (useEstimatedResultsInsteadOfLab) user.lastEstimatedDCalculatedOn else user.dLabResultTakenOn
        val latestLabResult = if (useEstimatedResultsInsteadOfLab) user.lastEstimatedDResult else user.dLabResult

        // A result of zero or less counts as having no result.
        if (latestLabDate != null && latestLabResult > 0) {
            val daysBetween = DateUtils.daysBetween(latestLabDate, Date())
            return daysBetween in 0 until DaysRequiredToEstimateD
        }
        else {
            return false
        }
    }

    @JvmStatic
    fun amountOfDForLastNDays(user: User?, numberOfDays : Int) : VitaminDAmount {
        if (user == null)
            return VitaminDAmount(0)
        val fromSun = solarSessionDAO.amountOfDForLastNDays(user, numberOfDays)
        val fromSupplements = supplementDoseDAO.amountOfDForLastNDays(user, numberOfDays)
        // Food is not counted here; progressForLast30Days subtracts it from the target instead.
        val total = fromSun.value + fromSupplements.value
        return VitaminDAmount(total)
    }
}
