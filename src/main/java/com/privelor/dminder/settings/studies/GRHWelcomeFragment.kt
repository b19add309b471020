/*
 * Inflates the welcome layout and wires two buttons. One asks the host listener to show the study
 * details. The other opens the questionnaire address from resources in whichever app handles
 * ACTION_VIEW.
 */
package com.privelor.dminder.settings.studies

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.privelor.dminder.R

class GRHWelcomeFragment : Fragment() {
    var studySettingsListener: StudySettingsListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater?.inflate(R.layout.fragment_grh_welcome, container, false)
        (root?.findViewById<View>(R.id.details_button) as? Button)?.setOnClickListener {
            studySettingsListener?.displayGRHStudyInformationDetails()
        }
        (root?.findViewById<View>(R.id.questionnaire_btn) as? Button)?.setOnClickListener {
            val url = getString(R.string.questionnaire_url)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            // startActivity throws ActivityNotFoundException when no installed app can handle the
            // parsed URI.
            startActivity(i)
        }
        return root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StudySettingsListener)
            studySettingsListener = context
    }

}
