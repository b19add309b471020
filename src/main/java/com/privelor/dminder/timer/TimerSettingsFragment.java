/*
 * Shows and edits the settings of a timed session: percentage of exposed skin, overcast, and how
 * many minutes ago the session started. The hosting activity must implement TimerHandler, which
 * holds the shared timer settings. Taps on the skin and overcast labels are passed on to that
 * handler. The start-time row opens a minute picker whose choice is written back into those
 * settings. onCreateView wires the views and shows a zero offset, then onResume refreshes all
 * three labels from the handler's settings when they exist.
 */
package com.privelor.dminder.timer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.privelor.dminder.NumberPickerFragment;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;

public class TimerSettingsFragment extends Fragment{

	/**
	 * Tag under which the start-offset picker dialog is added to the activity's fragment manager.
	 */
	private static final String OFFSET_DIALOG = "SessionOffsetDialog";
	private TextView exposedSkinView;
	private TextView overcastView;
	private User owner;
	private TextView startTimeView;
	private TimerHandler timerHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_timer_settings, container, false);
		
		exposedSkinView = (TextView)rootView.findViewById(R.id.settings_skin_pct);
		exposedSkinView.setOnClickListener(exposedSkinViewClickListener);
		overcastView = (TextView)rootView.findViewById(R.id.overcast_pct);
		overcastView.setOnClickListener(overcastViewClickListener);
		
		owner = DatabaseManager.getInstance().getUserDAO().getOwner();
		
		startTimeView = (TextView) rootView.findViewById(R.id.session_started_time);
		rootView.findViewById(R.id.session_started_time_frame).setOnClickListener(startingTimeClickListener);;
		// Shows the zero-offset label until onResume replaces it with the stored offset;
		// startTimeView must already be bound at this point.
		updateSessionOffset(0);
		return rootView;
	}
	
	View.OnClickListener exposedSkinViewClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			exposedSkinViewClicked();
		}
	};
	
	View.OnClickListener overcastViewClickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			overcastViewClicked();
		}
	};
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with the activity's name when the host is not a TimerHandler,
			// since onResume and every click path call into it.
			timerHandler = (TimerHandler) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement TimerHandler");
		}
	}

	public void onResume(){
		super.onResume();
		// When no settings exist yet, the labels keep their layout text and the zero-offset label
		// set in onCreateView.
		if (timerHandler != null && timerHandler.getTimerSettings() != null) {
			exposedSkinView.setText(timerHandler.getTimerSettings().getPercentageOfExposedSkin() + "%");
			overcastView.setText(timerHandler.getTimerSettings().getOvercast() + "%");
			updateSessionOffset(timerHandler.getTimerSettings().getStartTimeOffset());
		}
		
		owner = DatabaseManager.getInstance().getUserDAO().getOwner();		
	}

	View.OnClickListener startingTimeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					NumberPickerFragment dialog = new NumberPickerFragment();
					dialog.setContext(getActivity());
					dialog.setTitle(getResources().getString(R.string.sessionStartedLabel));
					dialog.setListener(new NumberPickerFragment.OnSelectNumberListener(){
						@Override
						public void didSelectNumber(int num) {
							// The label is updated with the chosen number even when there are no
							// settings to store it in.
							if (timerHandler.getTimerSettings() != null) {
								timerHandler.getTimerSettings().setStartTimeOffset(num);
							}
							updateSessionOffset(num);
						}
					});
					dialog.setUnit(getResources().getString(R.string.minutes));
					// The picker offers whole minutes from 0 to 30.
					dialog.setMinimum(0);
					dialog.setMaximum(30);
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					fragmentTransaction.add(dialog, OFFSET_DIALOG);
					// commitAllowingStateLoss lets the dialog be added even after the activity has
					// saved its state, in which case the dialog is not part of the restored state.
					fragmentTransaction.commitAllowingStateLoss();
				}
		   });
		}
	};
	
	
	/**
	 * Picks the label from the offset in minutes: 0 or any negative value gives the just-now text,
	 * 1 gives the one-minute text, and 5 gives "5 " followed by the minutes-ago abbreviation.
	 */
	private void updateSessionOffset(int offset) {
		String label = getResources().getString(R.string.just_now);
		if (offset == 1) {
			label = getResources().getString(R.string.a_minute_ago);
		} else if (offset > 1) { 
			label = offset + " " +  getResources().getString(R.string.minutes_ago_abbreviation);
		}

		startTimeView.setText(label);
	}

	/**
     * Called when the skin exposed view is clicked.  
     * Passes the click on to the timer handler.
     */
    private void exposedSkinViewClicked() {
    	timerHandler.onExposedSkinViewClick(this);
    }

    /**
     * Like exposedSkinViewClicked, hands the tap to the handler together with this fragment.
     */
    private void overcastViewClicked(){
    	timerHandler.onOvercastViewClick(this);
    }
}
