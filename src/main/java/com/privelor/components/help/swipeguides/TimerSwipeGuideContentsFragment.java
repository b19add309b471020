package com.privelor.components.help.swipeguides;

import android.os.Bundle;

import com.privelor.dminder.R;

/**
 * Uses the base fragment's behaviour unchanged and only adds its pages: the timer's touches, one
 * page each (tap to start, swipe up or down, swipe sideways, double tap or long press).
 */
public class TimerSwipeGuideContentsFragment extends SwipeGuideContentsFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added before the view exists, as the base adapter expects.
        addPage(new SwipeGuidePage(getString(R.string.tsg_start_title), getString(R.string.tsg_start_text), R.drawable.target));
        addPage(new SwipeGuidePage(getString(R.string.tsg_count_title), getString(R.string.tsg_count_text), R.drawable.arrow_blue_up));
        addPage(new SwipeGuidePage(getString(R.string.tsg_turnover_title), getString(R.string.tsg_turnover_text), R.drawable.metalic_arrow));
        addPage(new SwipeGuidePage(getString(R.string.tsg_end_title), getString(R.string.tsg_end_text), R.drawable.x_mark));
    }
}
