/*
 * Displays a read-only summary of a timed session, refilled from the hosting TimerHandler each
 * time the fragment resumes. updateDisplay reads location, UV index, ozone, sun elevation,
 * overcast and exposed skin from the handler's timer settings, and generated D and elapsed time
 * from its timer display, then formats each into a label. Location, overcast, UV, ozone and
 * elevation are written only in portrait, while exposed skin, generated D and elapsed time are
 * written in any orientation. The handler must return non-null settings and display by onResume,
 * because nothing here checks for null.
 */
package com.privelor.dminder.timer;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;
import com.privelor.solar.GeneralGeoLocation;
import com.privelor.util.LocationDisplayNameResolver;

public class TimerSummaryFragment extends Fragment {

    private TextView generatedDView;
    private TextView elapsedTimeView;
    private TextView locationView;
    private TextView ozoneView;
    private TextView elevationAngleView;
    private TextView overcastView;
    private TextView uvIndexView;
    private TextView exposedSkinView;
    private TextView generatedDUnits;
    private TimerHandler timerHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_timer_summary, container, false);

        locationView = (TextView)rootView.findViewById(R.id.session_location);
        uvIndexView = (TextView)rootView.findViewById(R.id.session_uvi_value);
        ozoneView = (TextView)rootView.findViewById(R.id.session_ozone_value);
        elevationAngleView = (TextView)rootView.findViewById(R.id.session_elevation_value);
        overcastView = (TextView)rootView.findViewById(R.id.session_overcast_value);
        generatedDView = (TextView)rootView.findViewById(R.id.session_generated_d_value);
        generatedDUnits = (TextView)rootView.findViewById(R.id.session_generated_d_units);
        elapsedTimeView = (TextView)rootView.findViewById(R.id.session_elapsed_time_value);
        exposedSkinView = (TextView)rootView.findViewById(R.id.session_exposed_skin_value);
        
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            timerHandler = (TimerHandler) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement TimerHandler");
        }
    }

    public void onResume(){
        super.onResume();
        updateDisplay();
    }

	private void updateDisplay() {
		// Read before the orientation check, but only used for the portrait-only location label.
		GeneralGeoLocation location = timerHandler.getTimerSettings().getLocation();
		exposedSkinView.setText(timerHandler.getTimerSettings().getPercentageOfExposedSkin()+"%");
		
		if (isInPortraitMode()) {
			locationView.setText(LocationDisplayNameResolver.display(location));
			overcastView.setText(timerHandler.getTimerSettings().getOvercast()+"%");
			uvIndexView.setText(timerHandler.getTimerSettings().getUvIndex()+"");
			ozoneView.setText(timerHandler.getTimerSettings().getOzone()+"");
			// Elevation is rounded to whole degrees, so 37.6 is shown as 38°.
			elevationAngleView.setText(Math.round(timerHandler.getTimerSettings().getCurrentElevationAngle())+"°");
		}
		
		updateGeneratedDLabel();
		updateElapsedTimeLabel();
	}

	private void updateGeneratedDLabel() {
		long millis = timerHandler.getTimerDisplay().getGeneratedD().getAmount();
		// Only amounts above 10000 switch to thousands. 12500 is divided to 12.5, rounded to 13
		// and shown as "13 K IUs", while exactly 10000 stays "10000 IUs".
		String finalUnit = millis > 10000 ? "K IUs" : "IUs";
		
		generatedDUnits.setText(finalUnit);
		
		StringBuilder amountStringBuilder = new StringBuilder();
		if(millis>10000){
			double kilo = 1.0 * millis / (1000);
			millis = Math.round(kilo);
		}
		amountStringBuilder.append(millis + "");
		String amountString = amountStringBuilder.toString();
		generatedDView.setText(amountString);
	}

    private void updateElapsedTimeLabel() {

    	long elapsedTime = timerHandler.getTimerDisplay().getElapsedTimeInMillis();
    	
    	// The division is on longs, so minutes are truncated before rounding. 119000 ms gives 1
    	// minute, which is under 2 and is therefore shown as "119" seconds. 125000 ms gives 2 and
    	// is shown in minutes.
    	int duration = (int) Math.round(elapsedTime/60/1000);
    	String label = getResources().getString(R.string.minutes);
    	
    	if(duration < 2){
    		duration = (int) Math.round(elapsedTime/1000);
    		label = getResources().getString(R.string.seconds);
    	}
    	
    	elapsedTimeView.setText(duration + " " + label);
    }
	public boolean isInPortraitMode() {
		
		// Any orientation other than landscape, including an undefined one, counts as portrait.
		return getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}
    
}
