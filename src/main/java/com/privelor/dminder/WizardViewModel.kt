/*
 * Keeps the wizard state in LiveData: the current step, which starts at firstStep, a
 * step-completed flag and the direction of the last move. next and previous replace the current
 * step with its neighbour, and the step becomes null past either end.
 */
package com.privelor.dminder

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

abstract class WizardViewModel<Step: WizardStep<Step>>(application: Application) : AndroidViewModel(application) {

    private var stepCompletedData = MutableLiveData<Boolean>()
    private lateinit var currentStep: MutableLiveData<Step>
    var wizardMode: Boolean = false
    var navigation = MutableLiveData<NavigationDirection>()

    fun isWizardMode(): Boolean = wizardMode

    fun getCurrentStep(): LiveData<Step> {
        // Created lazily so that firstStep, an abstract property, is read only after the subclass
        // is built; next and previous throw if this has not been called first.
        if (!::currentStep.isInitialized) {
            currentStep = MutableLiveData<Step>()
            currentStep.value = firstStep
        }
        return currentStep
    }

    abstract val firstStep : Step

    fun next() {
        navigation.value = NavigationDirection.Forward
        this.currentStep.value = this.currentStep.value?.next()
    }

    fun previous() {
        this.currentStep.value = this.currentStep.value?.previous()
        navigation.value = NavigationDirection.Backward
    }

    fun setComplete(value: Boolean) {
        stepCompletedData.value = value
    }

    fun getStepCompleted(): LiveData<Boolean> = stepCompletedData

    fun getNavigationDirection(): LiveData<NavigationDirection> = navigation
}
