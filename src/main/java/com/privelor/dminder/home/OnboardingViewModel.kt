/*
 * Holds onboarding wizard state: the chosen measurement system plus the user's weight and height,
 * starting at the Welcome step. Weight and height are stored only in pounds and inches. The
 * preferred-unit properties convert on every read and write according to selectedMeasure, so
 * switching systems never changes the stored values. The owner user is loaded lazily from the
 * database and, once found, seeds weight and height.
 */
package com.privelor.dminder.home

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.privelor.dminder.WizardViewModel
import com.privelor.dminder.database.DatabaseManager
import com.privelor.dminder.model.User
import com.privelor.util.UnitConverter

class OnboardingViewModel(application: Application): WizardViewModel<OnboardingStep>(application) {
    /**
     * Seeded from the persisted measurement system so observers see a value at once.
     */
    var currentMeasure = MutableLiveData<MeasureSystem>()
    /**
     * Both stay 0 until health data, the owner record or a preferred-unit setter supplies a value.
     */
    var weightInPounds: Float = 0F
    var heightInInches: Float = 0F
    private var currentUser: User? = null

    init {
        currentMeasure.value = MeasureSystem.currentMeasure(getApplication())
    }

    override val firstStep: OnboardingStep
        get() = OnboardingStep.Welcome

    /**
     * Falls back to Metric while the LiveData is empty. Setting it notifies observers and also
     * persists the choice through MeasureSystem.
     */
    var selectedMeasure: MeasureSystem
        get() = currentMeasure.value ?: MeasureSystem.Metric
        set(value) {
            currentMeasure.value = value
            MeasureSystem.changeCurrentMeasure(value, getApplication())
        }

    var weightInPreferredUnit: Float
        get() {
            return when(selectedMeasure) {
                MeasureSystem.Metric -> UnitConverter.poundsToKilograms(weightInPounds)
                else -> weightInPounds
            }
        }
        set(value) {
            // With Metric selected, writing 70 stores 70 kg converted to pounds, and reading it
            // back converts to kilograms again; imperial values pass through unchanged.
            weightInPounds = when(selectedMeasure) {
                MeasureSystem.Metric -> UnitConverter.kilogramsToPounds(value)
                else -> value
            }
        }

    var heightInPreferredUnit: Float
        get() {
            return when(selectedMeasure) {
                MeasureSystem.Metric -> UnitConverter.inchesToCentimeters(heightInInches)
                else -> heightInInches
            }
        }
        set(value) {
            heightInInches = when(selectedMeasure) {
                MeasureSystem.Metric -> UnitConverter.centimetersToInches(value)
                else -> value
            }
        }

    /**
     * The database is queried only while no user is cached. A null owner is never cached, so each
     * access queries again; weight and height are replaced only once an owner is found.
     */
    val owner: User?
        get() {
            if (currentUser == null) {
                val db = DatabaseManager.getInstance()
                val owner = db.userDAO.owner
                this.currentUser = owner

                // Replaces any weight or height set before the owner is loaded, including values from
                // updateDataFromHealth.
                if (owner != null) {
                    weightInPounds = owner?.weight ?: 0F
                    // currentUser was just set to owner, so both lines read the same record.
                    heightInInches = currentUser?.height ?: 0F
                }

            }
            return currentUser
        }

    fun updateDataFromHealth(weightInPounds: Float, heightInInches: Float) {
        this.weightInPounds = weightInPounds
        this.heightInInches = heightInInches
    }
}
