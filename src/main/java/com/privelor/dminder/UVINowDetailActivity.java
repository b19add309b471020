package com.privelor.dminder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.privelor.dminder.home.UVIInfoFragment;

/**
 * Details about the current UV index (tap on the dashboard's UV value, or the info image of the UV
 * measurement screen): shows UVIInfoFragment.
 */
public class UVINowDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the FragmentManager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new UVIInfoFragment())
                    .commit();
        }
    }
}
