/*
 * Shows a form for linking an existing study account by its app ID, plus buttons to log in or
 * create a new account, and hands each choice to the host activity through StudySettingsListener.
 * The listener is captured in onAttach, which runs before onCreateView, and the click handlers
 * read it only when tapped.
 */
package com.privelor.dminder.settings.studies

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.privelor.dminder.R
import org.jetbrains.anko.toast

class GRHAccountFragment : Fragment() {
    private var appIDText: EditText? = null
    private var studySettingsListener: StudySettingsListener? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //bundling fragment_grh_account.xml to here
        val v = inflater?.inflate(R.layout.fragment_grh_account, container, false)
        // The non-nullable cast throws if the inflated layout has no view with this id.
        appIDText = v?.findViewById<View>(R.id.editText) as EditText
        val linkAccountButton = v?.findViewById<Button>(R.id.linkAccountButton)
        val loginAccountButton = v?.findViewById<Button>(R.id.loginButton)
        val newAccountButton = v?.findViewById<Button>(R.id.newAccountButton)
        linkAccountButton?.setOnClickListener {
            // Whitespace-only input counts as blank, so it shows the toast and the listener is not
            // called.
            if (appIDText?.text.toString().isBlank()) {
                requireActivity().toast(R.string.wrongUniqueAppID)
            } else {
                // The ID is passed as typed, without trimming.
                studySettingsListener?.linkExistingGRHAccount(appIDText?.text.toString())
            }
        }

        newAccountButton?.setOnClickListener {
            studySettingsListener?.userAsksToCreateNewAccount()
        }

        loginAccountButton?.setOnClickListener {
            studySettingsListener?.userAsksToLoginToGRHAccount()
        }
        return v
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that do not implement the interface leave the listener null, so taps on every
        // button do nothing.
        if (context is StudySettingsListener)
            studySettingsListener = context
    }

}
