/*
 * Inflates the fragment_progress_bar layout and keeps its title text coloured for day or night. On
 * view creation it fetches the activity-scoped CurrentConditionsViewModel and observes its
 * conditions. Each non-null update recolours the title according to isDaytime. The class is open
 * for subclassing.
 */
package com.privelor.dminder.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.conditions.CurrentConditionsViewModel

import com.privelor.dminder.R

open class ProgressBarFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: CurrentConditionsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_progress_bar, container, false)
        // Scoping to the activity makes every fragment of that activity share one conditions
        // instance.
        viewModel = ViewModelProvider(requireActivity()).get(CurrentConditionsViewModel::class.java)
        // The observer lives as long as this view. Null conditions are ignored
        // and leave the colour unchanged.
        viewModel.conditions.observe(viewLifecycleOwner, Observer {
            it?.let {
                updateTextColors(it.isDaytime())
            }
        })
        return view
    }

    private fun updateTextColors(dayColors: Boolean) {
        // Daytime uses dark gray text, and any other condition uses white.
        val textColor = if (dayColors) {
            ContextCompat.getColor(requireContext(), R.color.DarkerGray)
        } else {
            ContextCompat.getColor(requireContext(), R.color.white)
        }
        // The observer is bound to the fragment's view lifecycle
        view?.findViewById<TextView>(R.id.titleText)?.setTextColor(textColor)
    }
}
