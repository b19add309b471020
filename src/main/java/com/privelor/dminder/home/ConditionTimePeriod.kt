/*
 * Solar time periods; only OutsideWindow and Night prompt a next-opportunity search in the view
 * model.
 */
package com.privelor.dminder.home

enum class ConditionTimePeriod {
    InsideWindow,
    OutsideWindow,
    Night
}
