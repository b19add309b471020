package com.privelor.components.help.swipeguides;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the UV sensor swipe guide (UVSensorSwipeGuideContentsFragment) full screen. Opened from the UV
 * measurement screen: on its first visits and from its guide image.
 */
public class UVSensorSwipeGuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new UVSensorSwipeGuideContentsFragment())
                    .commit();
        }
    }
}
