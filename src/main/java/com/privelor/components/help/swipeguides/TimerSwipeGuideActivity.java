package com.privelor.components.help.swipeguides;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the timer swipe guide (TimerSwipeGuideContentsFragment) full screen. Opened once from the
 * timer's target screen and from the drawer.
 */
public class TimerSwipeGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TimerSwipeGuideContentsFragment())
                    .commit();
        }
    }
}
