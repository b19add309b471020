package com.privelor.components.help.swipeguides;

import android.os.Bundle;

import com.privelor.dminder.R;

/**
 * Uses the base fragment's behaviour unchanged and only adds its pages: the UV measurement's steps,
 * one page each (point the sensor at the sun, tap Start and hold still, read the result).
 */
public class UVSensorSwipeGuideContentsFragment extends SwipeGuideContentsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the view exists, as the base adapter expects.
        addPage(new SwipeGuidePage(getString(R.string.usg_point_title), getString(R.string.usg_point_text), R.drawable.sun_small_42));
        addPage(new SwipeGuidePage(getString(R.string.usg_start_title), getString(R.string.usg_start_text), R.drawable.clock));
        addPage(new SwipeGuidePage(getString(R.string.usg_result_title), getString(R.string.usg_result_text), R.drawable.success_icon));
    }
}
