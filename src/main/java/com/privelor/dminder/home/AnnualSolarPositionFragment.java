/*
 * Builds the annual solar position screen: on view creation it reads today's day of the year from
 * the clock and passes it to a new AnnualSolarPositionView, which places Earth on its orbit from
 * that number.
 */
package com.privelor.dminder.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privelor.util.DateUtils;

import geo.util.ClockKt;

import java.util.Calendar;

public class AnnualSolarPositionFragment extends Fragment {

    private static final int ORBIT_INSET = 80;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Earth is placed by today's day of the year.
        int today = DateUtils.getCalendarFor(ClockKt.currentDate().getTime()).get(Calendar.DAY_OF_YEAR);
        return new AnnualSolarPositionView(getActivity(), today);
    }

    /**
     * Returns 80, the same value the view uses as its own orbit inset.
     */
    public int getOrbitInset() {
        return ORBIT_INSET;
    }
}
