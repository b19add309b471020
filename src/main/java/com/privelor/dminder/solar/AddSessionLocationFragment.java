/*
 * Shows a site's ozone level, latitude and longitude as whole numbers in three text fields.
 * onSiteChanges stores new values and redraws them. onSaveInstanceState and onViewStateRestored
 * carry the three ints across recreation, so onCreateView can draw them at once. The attaching
 * activity must implement OnLocationChangeListener.
 */
package com.privelor.dminder.solar;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;
import com.privelor.solar.Site;

public class AddSessionLocationFragment extends Fragment {

    private static final String TAG = "AddSessionLocationFragment";

    /**
     * All three display values stay 0 until a site arrives or saved state is restored.
     */
    private int currentLatitude;

    private int currentLongitude;

    private int currentOzoneLevel;

    private View view;
    private OnLocationChangeListener mListener;

    public AddSessionLocationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes the three stored ints into the inflated layout, so it needs the view created in
     * onCreateView.
     */
    private void setupView() {
        TextView ozoneView = (TextView) view.findViewById(R.id.ozoneValue);
        ozoneView.setText(Integer.toString(currentOzoneLevel));
        TextView latitudeView = (TextView) view.findViewById(R.id.latitudeValue);
        latitudeView.setText(Integer.toString(currentLatitude));
        TextView longitudeView = (TextView) view.findViewById(R.id.longitudeValue);
        longitudeView.setText(Integer.toString(currentLongitude));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_add_session_location, container, false);
        // The framework runs onViewStateRestored only after onCreateView, so it is called here
        // directly to make the first draw show saved values rather than zeros.
        if( savedInstanceState != null)
            onViewStateRestored( savedInstanceState );
        setupView();

        return view;
    }

    /**
     * Must run on the main thread after onCreateView, since it writes to the views. intValue
     * truncates toward zero: latitude 51.9 shows 51 and longitude -0.7 shows 0.
     */
    public void onSiteChanges( Site site ) {
        Log.d( TAG, "new site info: " + site );
        currentOzoneLevel = site.getCurrentOzone();
        currentLongitude = Double.valueOf( site.getLongitude() ).intValue();
        currentLatitude = Double.valueOf( site.getLatitude() ).intValue();
        refreshView();
    }

    private void refreshView() {
        setupView();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Failing the cast here surfaces a missing listener at attach time rather than later.
            mListener = (OnLocationChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onViewStateRestored; an absent key reads back as 0.
        outState.putInt("currentLatitude", currentLatitude);
        outState.putInt("currentLongitude", currentLongitude);
        outState.putInt("currentOzoneLevel", currentOzoneLevel);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if( savedInstanceState != null ) {
            currentLatitude = savedInstanceState.getInt("currentLatitude");
            currentLongitude = savedInstanceState.getInt("currentLongitude");
            currentOzoneLevel = savedInstanceState.getInt("currentOzoneLevel");
        }
    }

    public interface OnLocationChangeListener {
        public void onLocationChange();
    }

}
