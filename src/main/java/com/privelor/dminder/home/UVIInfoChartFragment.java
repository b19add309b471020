/*
 * Fragment that only inflates the static fragment_uvi_info layout; it keeps no state and has no
 * observers or binding.
 */
package com.privelor.dminder.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;

public class UVIInfoChartFragment extends Fragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uvi_info, container, false);
    }
}
