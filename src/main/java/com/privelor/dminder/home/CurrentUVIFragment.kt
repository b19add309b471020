package com.privelor.dminder.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import app.binding.SummaryBaseBinding
import app.click.UiCallbackDispatcher
import app.conditions.CurrentConditionsViewModel
import app.conditions.GestureTouchListener

import com.privelor.dminder.R

/**
 * Displays the current location name and the current UVI value (I), when they are available.
 */
class CurrentUVIFragment : Fragment() {

    @JvmField
    var binding: SummaryBaseBinding? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_current_location_and_uvi, container, false
        )
        // binding was assigned just above, so !! cannot fail here.
        val rootView = binding!!.root

        val gestureDetector = GestureDetector(inflater.context, LocationTapListener(inflater.context, this))
        rootView.findViewById<TextView>(R.id.currentLocation)!!.setOnTouchListener(GestureTouchListener(gestureDetector, DEFAULT_FLAGS))

        // The ViewModel is scoped to the activity, so this fragment shares the activity's
        // conditions. The fragment's view is the lifecycle owner of this observer.
        ViewModelProvider(requireActivity()).get(CurrentConditionsViewModel::class.java).conditions.observe(viewLifecycleOwner, UiCallbackDispatcher(this))
        return rootView
    }

    //region classes
    class LocationTapListener(private val context: Context, private val fragment: CurrentUVIFragment) : GestureDetector.SimpleOnGestureListener() {

        /**
         * GestureDetector reports a later single tap only when onDown returns true.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val intent = Intent(context, LocationSelectionActivity::class.java)
            fragment.startActivity(intent)
            // Opening the location screen is the only action. The base result is returned
            // unchanged.
            return super.onSingleTapUp(e)
        }
    }
    //endregion

    //region companion object
    companion object {
        const val DEFAULT_FLAGS = 0
    }
    //endregion

}
