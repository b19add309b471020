/*
 * Lets the user pick an exposed-skin percentage from 0 to 100 in steps of 5, through a seek bar or
 * five preset rows, and reports every change to the host activity. onAttach casts the activity to
 * the listener interface. onCreateView then wires the views and shows the stored percentage. Every
 * path ends in updatePercentage, which moves the bar, sets the text and notifies the listener, and
 * a bar move calls it again through onProgressChanged.
 */
package com.privelor.dminder.timer;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;

public class ExposedSkinFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
	View.OnClickListener {
	public OnExposedSkinPercentageChangeListener listener;
	public SeekBar seekBar;
	public TextView percentageText;
	/**
	 * Set only when the cast in onAttach succeeds; updatePercentage checks it before calling the
	 * listener.
	 */
	public boolean hasListener;
	public int percentage;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here with a ClassCastException
			// naming the activity, before any view exists.
			listener = (OnExposedSkinPercentageChangeListener)activity;
			hasListener = true;
		} catch(ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnExposedSkinPercentageChangeListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exposed_skin_percentage, container, false);
		seekBar = (SeekBar)view.findViewById(R.id.percentageSeekBar);
		seekBar.setOnSeekBarChangeListener(this);
		percentageText = (TextView)view.findViewById(R.id.exposed_skin_pct);

		view.findViewById(R.id.pct_10_row).setOnClickListener(this);
		view.findViewById(R.id.pct_30_row).setOnClickListener(this);
		view.findViewById(R.id.pct_50_row).setOnClickListener(this);
		view.findViewById(R.id.pct_70_row).setOnClickListener(this);
		view.findViewById(R.id.pct_80_row).setOnClickListener(this);

		//0 to 100 percent in steps of 5
		seekBar.setMax(Math.round(100 * 1.0f/5));
		// Shows the field's current value, which is 0 unless it was set before the view was
		// created.
		updatePercentage(percentage);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Same key onViewStateRestored reads back.
		outState.putInt("InitialPercentage", percentage);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if(savedInstanceState != null) {
			// getInt yields 0 when the key is absent.
			percentage = savedInstanceState.getInt("InitialPercentage");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.pct_10_row:
				updatePercentage(10);
				break;
			case R.id.pct_30_row:
				updatePercentage(30);
				break;
			case R.id.pct_50_row:
				updatePercentage(50);
				break;
			case R.id.pct_70_row:
				updatePercentage(70);
				break;
			case R.id.pct_80_row:
				updatePercentage(80);
				break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		//each seek bar step is 5 percent
		updatePercentage(this.seekBar.getProgress() * 5);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public final void updatePercentage(final int newPercentage) {
		// runOnUiThread runs the block at once when called on the UI thread, so a click or bar
		// move updates in the same call. Setting the bar to a new step fires onProgressChanged,
		// which calls back here with step * 5. An unchanged step fires nothing, so the loop stops.
		// Example: preset 10 sets step 2, the inner call sends 10 again, and the listener hears 10
		// twice.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				seekBar.setProgress(Math.round(newPercentage * 1.0f/5));
				percentageText.setText("" + newPercentage + "%");
				if(hasListener) {
					listener.onPercentageChanged(newPercentage);
				}
			}
		});
	}

	public interface OnExposedSkinPercentageChangeListener {
		void onPercentageChanged(int newPercentage);
	}
}
