/*
 * Shows the figures of a timer session as text. The host activity must implement TimerHandler and
 * is captured in onAttach. onCreateView looks up the text views, and onResume reads the solar
 * state and timer data from that host and writes them out. Nothing is kept between calls, so each
 * resume redraws from the host's current values. In landscape only the exposed skin, dose and
 * elapsed time views are filled.
 */
package app.timer.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;

import app.solar.GeneralGeoLocation;

/**
 * Read-only summary of a timer session. Every view is filled in onResume from the TimerHandler
 * host, so the views created in onCreateView must exist before onResume runs.
 */
public class TimerSummaryFragment extends Fragment {

    public TextView locationView;

    public TextView uviValueView;

    public TextView ozoneView;

    public TextView elevationView;

    public TextView overcastView;

    public TextView generatedDoseView;

    public TextView doseUnitsView;

    public TextView elapsedTimeView;

    public TextView exposedSkinView;

    public TimerHandler timerHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here makes a host without TimerHandler fail at attach time, with the activity
        // named in the message, rather than later when onResume first uses timerHandler.
        try {
            this.timerHandler = (TimerHandler) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TimerHandler");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_timer_summary, container, false);
        this.locationView = (TextView) rootView.findViewById(R.id.session_location);
        this.uviValueView = (TextView) rootView.findViewById(R.id.session_uvi_value);
        this.ozoneView = (TextView) rootView.findViewById(R.id.session_ozone_value);
        this.elevationView = (TextView) rootView.findViewById(R.id.session_elevation_value);
        this.overcastView = (TextView) rootView.findViewById(R.id.session_overcast_value);

        this.generatedDoseView = (TextView) rootView.findViewById(R.id.session_generated_d_value);
        this.doseUnitsView = (TextView) rootView.findViewById(R.id.session_generated_d_units);
        this.elapsedTimeView = (TextView) rootView.findViewById(R.id.session_elapsed_time_value);
        this.exposedSkinView = (TextView) rootView.findViewById(R.id.session_exposed_skin_value);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        GeneralGeoLocation geoLocation = this.timerHandler.getSolarState().location;
        this.exposedSkinView.setText(""+timerHandler.getSolarState().exposedSkin+"%");

        int orientation = getActivity().getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including an undefined one, counts as portrait;
        // only then are location, overcast, UV index, ozone and the rounded elevation written.
        boolean portrait = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? false : true;
        if(portrait) {
            this.locationView.setText(geoLocation.getDisplayName());
            this.overcastView.setText("" + timerHandler.getSolarState().overcast + "%");
            this.uviValueView.setText("" + timerHandler.getSolarState().uvIndex);
            this.ozoneView.setText("" + timerHandler.getSolarState().ozone);
            this.elevationView.setText(""+Math.round(timerHandler.getSolarState().altitude) + "\u00B0");
        }
        long millisPerMinute = 60000;
        long doseInIUs = this.timerHandler.getTimerData().doseProfile.value;

        String doseUnits = "IUs";
        // Only values above 10000 switch the label to thousands; exactly 10000 still shows as IUs.
        if(doseInIUs > 10000){
            doseUnits = "K IUs";
        }
        this.doseUnitsView.setText(doseUnits);

        StringBuilder generatedDose = new StringBuilder();
        // Uses the same threshold as the label so number and unit agree: 12345 becomes 12.345 and
        // rounds to 12, shown with K IUs.
        if(doseInIUs > 10000){
            doseInIUs = Math.round(doseInIUs*1.0/1000);
        }

        generatedDose.append(doseInIUs).append("");
        this.generatedDoseView.setText(generatedDose.toString());
        long elapsedTime = this.timerHandler.getTimerData().elapsedMillis;
        // The long division truncates before rounding, so 150000 ms and 179999 ms both give 2
        // minutes.
        int minutes = Math.round(elapsedTime / millisPerMinute);
        String timeUnits = getResources().getString(R.string.minutes);
        // Under two whole minutes the value is shown in seconds instead: 90000 ms gives 1 minute,
        // so it is replaced by 90 seconds.
        if(minutes < 2){
            minutes = Math.round(elapsedTime / 1000);
            timeUnits = getResources().getString(R.string.seconds);
        }
        elapsedTimeView.setText(minutes + " " + timeUnits);


    }
}
