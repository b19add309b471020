/*
 * Direction of the latest wizard move, set by WizardViewModel.
 */
package com.privelor.dminder

enum class NavigationDirection {
    Backward,
    Forward
}
