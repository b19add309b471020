/*
 * Lets the user pick the share of exposed skin, either by dragging a seek bar in 5% steps or by
 * tapping one of five preset rows (10, 30, 50, 70, 80), and reports each change to the host
 * activity, which must implement the listener interface. The host sets a starting value before the
 * view is built, it is saved across recreation, and onCreateView applies it to the bar and label.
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

public class ExposedSkinPercentageFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Percent per seek-bar step; bar progress times this value gives the percentage.
     */
    private static final int SEEK_STEPS = 5;
    private SeekBar percentageSeekBar;
    private int initialPercentage;
    private OnExposedSkinPercentageChangeListener onChangeListener;
    private TextView percentageLabel;

    /**
     * Set only after the host passes the listener cast, and it gates every callback.
     */
    private boolean created;

    public interface OnExposedSkinPercentageChangeListener {
        /**
         * Called by the ExposedSkinPercentageFragment to inform HostActivity that the user has changed the percentage
         */
        public void onExposedSkinPercentageChange(int percent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exposed_skin_percentage, container, false);

        percentageSeekBar = (SeekBar) view.findViewById(R.id.percentageSeekBar);
        percentageSeekBar.setOnSeekBarChangeListener(this);
        percentageLabel = (TextView) view.findViewById(R.id.exposed_skin_pct);

        view.findViewById(R.id.pct_10_row).setOnClickListener(this);
        view.findViewById(R.id.pct_30_row).setOnClickListener(this);
        view.findViewById(R.id.pct_50_row).setOnClickListener(this);
        view.findViewById(R.id.pct_70_row).setOnClickListener(this);
        view.findViewById(R.id.pct_80_row).setOnClickListener(this);

        // 100 / 5 = 20, so progress 0 to 20 maps to 0% to 100%.
        int maxExposedPercentageProgress =  Math.round((float)100 / SEEK_STEPS);
        percentageSeekBar.setMax(maxExposedPercentageProgress);

        // Also notifies the host, since onAttach has already set created before the view is built.
        setExposedPercentage(initialPercentage);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            onChangeListener = (OnExposedSkinPercentageChangeListener) activity;
            created = true;
        } catch (ClassCastException e) {
            // A host that lacks the interface fails as soon as it attaches, not on the first
            // change.
            throw new ClassCastException(activity.toString()
                    + " must implement OnExposedSkinPercentageChangeListener");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        state.putInt("InitialPercentage", initialPercentage);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Only the field is restored here; the bar and label were already set in onCreateView.
            initialPercentage = savedInstanceState.getInt("InitialPercentage");
        }
    }

    public void setInitialPercentage(int percentage) {
        this.initialPercentage = percentage;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Reads the bar's progress rather than the argument, e.g. progress 7 gives 35%. This also
        // fires for programmatic setProgress calls, so a preset tap passes through here again; the
        // repeat stops because setting an unchanged progress raises no callback.
        setExposedPercentage(percentageSeekBar.getProgress() * SEEK_STEPS);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        // Each preset is a multiple of 5, so it maps exactly onto a bar position, e.g. 30 becomes
        // progress 6.
        switch (v.getId()) {
            case R.id.pct_10_row:
                setExposedPercentage(10);
                break;
            case R.id.pct_30_row:
                setExposedPercentage(30);
                break;
            case R.id.pct_50_row:
                setExposedPercentage(50);
                break;
            case R.id.pct_70_row:
                setExposedPercentage(70);
                break;
            case R.id.pct_80_row:
                setExposedPercentage(80);
                break;
        }

    }

    private void setExposedPercentage(final int percentage) {
        // Needs an attached activity, since getActivity() is dereferenced here.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Rounds to the nearest step, e.g. 35 gives progress 7; the label shows the exact
                // percentage passed in.
                percentageSeekBar.setProgress(Math.round(percentage * 1.0f / SEEK_STEPS));
                percentageLabel.setText(percentage + "%");
                if (created) {
                    onChangeListener.onExposedSkinPercentageChange(percentage);
                }
            }
        });
    }
}
