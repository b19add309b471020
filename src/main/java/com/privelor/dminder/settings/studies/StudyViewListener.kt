/*
 * A single callback telling a view that study data has changed.
 */
package com.privelor.dminder.settings.studies

interface StudyViewListener {
    fun studiesUpdated()
}
