/*
 * Defines the onboarding wizard as a fixed linear sequence of five steps: Welcome, Profile,
 * SkinType, FoodAndSupplements and BloodTest. Each step builds its own screen fragment and names
 * its neighbours. A wizard walks forward with next and back with previous until one of them
 * returns null at an end. Profile, SkinType and BloodTest are flagged as required.
 */
package com.privelor.dminder.home

import androidx.fragment.app.Fragment

import com.privelor.dminder.WizardStep
import com.privelor.dminder.settings.BloodTestResultFragment
import com.privelor.dminder.settings.FoodAndSupplementsFragment
import com.privelor.dminder.settings.ProfileFragment
import com.privelor.dminder.settings.SkinTypeFragment

sealed class OnboardingStep : WizardStep<OnboardingStep> {
    object Welcome: OnboardingStep()
    object Profile: OnboardingStep()
    object SkinType: OnboardingStep()
    object FoodAndSupplements: OnboardingStep()
    object BloodTest: OnboardingStep()

    override val isRequired: Boolean
        get() = when(this) {
            Profile -> true
            SkinType -> true
            BloodTest -> true
            else -> false
        }

    override fun createFragment(): Fragment = when(this) {
        Welcome -> WelcomeFragment()
        Profile -> ProfileFragment()
        SkinType -> SkinTypeFragment()
        FoodAndSupplements -> FoodAndSupplementsFragment()
        BloodTest -> BloodTestResultFragment()
    }

    /**
     * next and previous must stay mirror images of each other, so adding a step means editing both
     * chains. createFragment has no else branch, so the compiler flags any new step it does not
     * handle.
     */
    override fun next(): OnboardingStep? = when(this) {
        Welcome -> Profile
        Profile -> SkinType
        SkinType -> FoodAndSupplements
        FoodAndSupplements -> BloodTest
        else -> null
    }

    override fun previous(): OnboardingStep? = when(this) {
        Profile -> Welcome
        SkinType -> Profile
        FoodAndSupplements -> SkinType
        BloodTest -> FoodAndSupplements
        else -> null
    }
}
