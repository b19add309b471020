/*
 * Defines the estimation wizard as a fixed linear sequence, Decision then PriorExposures then
 * Result, giving each step its neighbours, whether it is required and a new fragment to show it.
 */
package com.privelor.dminder.settings

import androidx.fragment.app.Fragment

import com.privelor.dminder.WizardStep

sealed class EstimationStep: WizardStep<EstimationStep> {
    object Decision: EstimationStep()
    object PriorExposures: EstimationStep()
    object Result: EstimationStep()

    override fun next(): EstimationStep? {
        return when(this) {
            Decision -> PriorExposures
            PriorExposures -> Result
            Result -> null
        }
    }

    override fun previous(): EstimationStep? {
        return when(this) {
            Decision -> null
            PriorExposures -> Decision
            Result -> PriorExposures
        }
    }

    /**
     * Only PriorExposures reports itself as required; Decision and Result do not.
     */
    override val isRequired get() = this == PriorExposures

    override fun createFragment(): Fragment {
        return when(this) {
            Decision -> RunEstimationWizardDecisionFragment()
            PriorExposures -> EstimatedPriorExposureFragment()
            Result -> EstimationResultFragment()
        }
    }
}
