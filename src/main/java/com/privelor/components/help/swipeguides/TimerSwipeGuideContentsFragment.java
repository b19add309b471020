package com.privelor.components.help.swipeguides;

/**
 * Uses the base fragment's behaviour unchanged and only adds a distinct type.
 */
public class TimerSwipeGuideContentsFragment extends SwipeGuideContentsFragment {
}
