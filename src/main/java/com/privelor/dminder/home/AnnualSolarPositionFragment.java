package com.privelor.dminder.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AnnualSolarPositionFragment extends Fragment {

    private static final int ORBIT_INSET = 80;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Day 0 always maps to an Earth angle of 0 degrees, so this view never shows a
        // date-dependent position.
        return new AnnualSolarPositionView(getActivity(), 0);
    }

    public int getOrbitInset() {
        return ORBIT_INSET;
    }
}
