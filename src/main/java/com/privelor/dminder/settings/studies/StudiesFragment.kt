/*
 * Shows a checkbox whose checked state reflects the participation saved for
 * VitaminDStudy.GrassrootsHealthStudy in default shared preferences, and passes user actions to a
 * host implementing StudySettingsListener. onAttach picks up the host, onCreateView finds the
 * views, and onResume loads preferences into the checkbox; studiesUpdated repeats that load when
 * the host reports a change. The change listener is removed in onPause and around each load, so
 * only user taps reach confirmSignOut or displayJoinOptions.
 */
package com.privelor.dminder.settings.studies

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton

import androidx.fragment.app.Fragment

import com.privelor.dminder.R
import com.privelor.dminder.studies.StudyParticipationType
import com.privelor.dminder.studies.VitaminDStudy

class StudiesFragment: Fragment(), StudyViewListener {


    var grhCheckBox: CheckBox? = null
    var studySettingsListener: StudySettingsListener? = null
    var study: VitaminDStudy = VitaminDStudy.GrassrootsHealthStudy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_studies, container, false)

        grhCheckBox = view?.findViewById<CheckBox>(R.id.grhCheckBox)

        // Tapping the row shows the study info whatever the checkbox state is.
        view?.findViewById<View>(R.id.grhView)?.setOnClickListener { studySettingsListener?.displayStudyInfo(VitaminDStudy.GrassrootsHealthStudy) }

        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves the listener null, so every later ?.
        // call on it does nothing.
        if (context is StudySettingsListener)
            studySettingsListener = context
    }

    override fun onPause() {
        super.onPause()
        grhCheckBox?.setOnCheckedChangeListener(null)
    }

    override fun onResume() {
        super.onResume()
        refreshCheckBoxes()
    }

    fun preferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    private fun refreshCheckBoxes() {
        // A missing value defaults to None, which leaves the box unchecked; a stored name matching
        // no StudyParticipationType constant makes valueOf throw.
        val participation = StudyParticipationType.valueOf(preferences().getString(VitaminDStudy.GrassrootsHealthStudy.key, StudyParticipationType.None.name)!!)
        val isGrhChecked = when (participation) {
            StudyParticipationType.FullParticipation,
            StudyParticipationType.ShareDataOnly -> true
            else -> false
        }

        // Detaching first keeps setting isChecked from firing grhCheckBoxListener and asking the
        // host to quit or join.
        grhCheckBox?.setOnCheckedChangeListener(null)
        grhCheckBox?.isChecked = isGrhChecked
        grhCheckBox?.setOnCheckedChangeListener(grhCheckBoxListener)

    }

    override fun studiesUpdated() {
        refreshCheckBoxes()
    }

    var grhCheckBoxListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            // The box is not reset here; its state is reloaded from preferences only on
            // studiesUpdated or onResume.
            if (!isChecked) confirmSignOut(study)
            else if (isChecked) displayJoinOptions(study)
        }
    }

    fun confirmSignOut(study: VitaminDStudy) {
        studySettingsListener?.userAsksToQuitStudy(study)
    }

    fun displayJoinOptions(study: VitaminDStudy) {
        studySettingsListener?.displayStudyInfo(study)
    }
}
