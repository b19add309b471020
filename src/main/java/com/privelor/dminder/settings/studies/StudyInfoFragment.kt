/*
 * Shows study information with buttons to join a study fully or only share data, and sends each
 * choice to a host that implements StudySettingsListener. The host is stored in onAttach, so if it
 * does not implement the interface, clicks do nothing. onCreateView fills the text and wires both
 * buttons, then reads the stored participation type from the default shared preferences to decide
 * which buttons stay visible.
 */
package com.privelor.dminder.settings.studies

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.privelor.dminder.R
import com.privelor.dminder.studies.StudyParticipationType
import com.privelor.dminder.studies.VitaminDStudy

class StudyInfoFragment : Fragment() {
    /**
     * Nothing in this class changes this value, so the text and both button callbacks always use
     * this study.
     */
    private var study : VitaminDStudy = VitaminDStudy.GrassrootsHealthStudy
    private var studySettingsListener : StudySettingsListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_study_info, container, false)
        when (study) {
            VitaminDStudy.GrassrootsHealthStudy -> {
                val textView = rootView.findViewById<View>(R.id.textView) as TextView
                textView.setText(R.string.grh_study_info)
            }
        }
        val joinButton : Button? = rootView.findViewById(R.id.joinButton)
        val shareDataButton : Button? = rootView.findViewById(R.id.shareButton)

        joinButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                studySettingsListener?.userAsksToJoinStudy(study, StudyParticipationType.FullParticipation)
            }
        })

        shareDataButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                studySettingsListener?.userAsksToJoinStudy(study, StudyParticipationType.ShareDataOnly)
            }
        })
        val studyParticipationKey = VitaminDStudy.GrassrootsHealthStudy.key
        // The preference holds an enum constant's name and defaults to None; valueOf throws
        // IllegalArgumentException for any other stored string.
        val type = StudyParticipationType.valueOf(preferences().getString(studyParticipationKey, StudyParticipationType.None.name)!!)
        when (type) {
            StudyParticipationType.None -> {
                    joinButton?.visibility = View.VISIBLE
                    shareDataButton?.visibility = View.VISIBLE
            }
            StudyParticipationType.FullParticipation -> {
                // A full participant has nothing left to choose, so both buttons are hidden, and
                // INVISIBLE keeps their layout space.
                joinButton?.visibility = View.INVISIBLE
                shareDataButton?.visibility = View.INVISIBLE
            }
            StudyParticipationType.ShareDataOnly -> {
                // Someone who only shares data can still move up to full participation, so only
                // the join button stays.
                joinButton?.visibility = View.VISIBLE
                shareDataButton?.visibility = View.INVISIBLE
            }
        }

        return rootView
    }

    fun preferences() : SharedPreferences {
        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        return preferenceManager
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StudySettingsListener) {
            studySettingsListener = context
        }
    }

}
