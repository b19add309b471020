/*
 * Steps form a chain in which each step names its neighbours, and null means there is none.
 */
package com.privelor.dminder

import androidx.fragment.app.Fragment

interface WizardStep<This: WizardStep<This>> {
    fun next(): This?
    val hasNext get() = next() != null
    fun previous(): This?
    val hasPrevious get() = previous() != null
    fun createFragment(): Fragment
    val isRequired: Boolean
}
