/*
 * Records vitamin D supplement doses for one user: catch-up entries for the days since the last
 * run, today's dose, or removal of today's matching doses on skip. Each public method first looks
 * up the current daily dose by the user's other D sources. All adding goes through addDose, which
 * skips any day that already holds a dose.
 */
package com.privelor.dminder.doses

import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.model.SupplementDose
import com.privelor.dminder.model.User
import app.solar.IntHolder
import com.privelor.util.DateUtils
import java.util.Date

class DailySupplementDoseManager(val user: User) {

    /**
     * Creates and saves new SupplementDose instances for the current user
     *
     * @param lastTimeDoseAdded last time we ran this procerdure
     */
    fun addDailyDosesSince(lastTimeDoseAdded: Date) {
        val todaysDate = Date()
        // Running twice on one day, or with a last run in the future, adds nothing.
        if (DateUtils.isSameDay(lastTimeDoseAdded, todaysDate)) return
        if (lastTimeDoseAdded.after(todaysDate)) return

        val dm = DatabaseManager.getInstance()
        val currentDose = dm.dailySupplementDoseDAO.getCurrentSupplementDose(user.otherDSources) ?: return
        val vitaminD = currentDose.amount
        if (vitaminD.value == 0) return

        // The date moves forward before addDose, so the day of the last run itself is never added
        // again; the last day added is today.
        var dayOfDoseDate = DateUtils.getBeginningOfDate(lastTimeDoseAdded)
        // Example: last run Monday 10:00, now Wednesday 09:00. Tuesday and Wednesday pass this
        // check and Thursday does not, so both get a dose dated at midnight.
        while (DateUtils.getNextDay(dayOfDoseDate).before(todaysDate)) {
            dayOfDoseDate = DateUtils.getNextDay(dayOfDoseDate)
            // A day is skipped when the dose starts at or after the following midnight, that is,
            // after this day has ended.
            if (!currentDose.fromDate.before(DateUtils.getNextDay(dayOfDoseDate))) {
                //this can happen if dose has a later start date.
                continue
            }
            addDose(currentDose.amount, dayOfDoseDate)
        }
    }

    fun addUserDoseToday() {
        val dm = DatabaseManager.getInstance()
        val currentDose = dm.dailySupplementDoseDAO.getCurrentSupplementDose(user.otherDSources)
        val vitaminD = currentDose?.amount ?: return
        addDose(vitaminD, Date())
    }

    fun skipUserDoseToday() {
        val dm = DatabaseManager.getInstance()
        val currentDose = dm.dailySupplementDoseDAO.getCurrentSupplementDose(user.otherDSources)
        val vitaminD = currentDose?.amount ?: return
        if (vitaminD.value == 0) return

        val dao = DatabaseManager.getInstance().supplementDoseDAO
        val existingDoses = dao.getUserDosesOnDate(user, Date())
        if (existingDoses == null || existingDoses.isEmpty()) return
        // Only doses whose amount equals the current daily amount are removed; doses of other
        // amounts logged today stay.
        for (dose in existingDoses) {
            if (dose.amount.value == vitaminD.value) {
                dao.remove(dose)
            }
        }
    }

    private fun addDose(dose: IntHolder, on: Date) {
        if (dose.value == 0) return
        val dao = DatabaseManager.getInstance().supplementDoseDAO
        val existingDoses = dao.getUserDosesOnDate(user, on)
        // Any existing dose that day blocks the save, whatever its amount.
        if (existingDoses != null && existingDoses.size > 0) return
        val supplementDose = SupplementDose.Builder()
                .user(user)
                .amount(dose)
                .on(on)
                .build()
        dao.save(supplementDose)
        println("Created dose for user on $on")
    }

}
