package com.privelor.dminder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the UV index information screens (home.UVIInfoFragment and home.UVIInfoChartFragment, both
 * placed by the layout). Opened by a tap on the dashboard's UV value and from the UV measurement
 * result.
 */
public class UVINowDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uvi_now_detail);
    }
}
