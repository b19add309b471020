/*
 * Displays one solar session, showing its vitamin D dose in international units, location,
 * altitude, ozone, date, start and end times, exposed skin and overcast percentages. All data
 * comes from the host activity, which must implement SessionManager. onAttach stores that host,
 * onCreateView looks up the views, and bindSession fills them in. bindSession therefore depends on
 * both having run first. The editable flag decides whether Back or Save/Cancel is shown, and it
 * also turns off the shortened "K" dose format.
 */
package com.privelor.dminder.solar;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;
import com.privelor.dminder.home.MeasurementSystem;
import com.privelor.solar.SolarSession;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows the details of a solar session.
 */
public class SessionDetailsFragment extends Fragment {
    public TextView generatedDValue;
    public TextView ozoneValue;
    public TextView altitudeValue;
    public TextView altitudeEffect;
    public TextView dateValue;
    public TextView sessionStartTime;
    public TextView sessionEndTime;
    public TextView exposedSkinPct;
    public TextView overcastPct;
    public TextView location;
    public Button backButton;
    public Button saveButton;
    public Button cancelButton;
    public SessionManager sessionManager;

    /**
     * Reads the current session from the host on every call, so calling it again redraws the
     * screen with whatever the host returns at that time.
     */
    public void bindSession() {
        SolarSession session = sessionManager.getSession();

        int iUnits = session.getDose().internationalUnits;
        // Doses above 10000 are shortened only when the session is not editable: 12600 gives
        // round(12.6) = 13, shown as "13 K". Exactly 10000, or any editable session, shows the
        // full number.
        String iUnitsString = iUnits > 10000 && !sessionManager.isEditable() ? (Math.round(1.0 * iUnits / 1000.0) + " K") : "" + iUnits;

        String mergedStrings = iUnitsString + " " + G().getString(R.string.international_units);

        Spannable wordToSpan = new SpannableStringBuilder(mergedStrings);

        // The span is located by searching for the unit label, so only the label is greyed and the
        // number keeps the default text colour.
        int startIndex = mergedStrings.indexOf(G().getString(R.string.international_units));
        int endIndex = startIndex + G().getString(R.string.international_units).length();
        wordToSpan.setSpan(new ForegroundColorSpan(G().getColor(R.color.LightGray)) , startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        generatedDValue.setText(wordToSpan);
        location.setText(session.getConditions().getLocationName());

        double altitude = session.getConditions().getAltitude();
        String altitudeUnits;
        // Imperial converts metres to feet with 3.2808, after a float cast. Example: 500 m becomes
        // 1640.4 ft, which is at least 1000, so it becomes 1.6404 and shows as "2k ft".
        if (MeasurementSystem.fromContext(r0()) == MeasurementSystem.Imperial) {
            altitude = (float) altitude * 3.2808f;
            if (altitude >= 1000) {
                altitude = altitude * 0.001;
                altitudeUnits = "k ft";
            }
            else {
                altitudeUnits = "ft";
            }
        }
        else if (altitude >= 1000) {
            altitude = altitude * 0.001;
            altitudeUnits = " km";
        }
        else {
            altitudeUnits = " m";
        }
        // Rounding happens after scaling, so kilometre and thousand-foot values show whole numbers
        // only.
        altitudeValue.setText((int)Math.round(altitude) + altitudeUnits);
        altitudeEffect.setText("+" + sessionManager.getAltitudeEffect());
        ozoneValue.setText(session.getConditions().getOzone() + " " + G().getString(R.string.ozone_unit));
        // Locale.ENGLISH keeps month names and AM/PM in English whatever the device language is;
        // "hh" is a 12-hour clock.
        dateValue.setText(new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).format(session.getStartTime()));
        sessionStartTime.setText(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(session.getStartTime()));
        sessionEndTime.setText(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(session.getEndTime()));
        // The int casts truncate, so 49.9 shows as "49%".
        exposedSkinPct.setText((int) session.getExposedSkin() + "%");
        overcastPct.setText((int) session.getConditions().overcast + "%");
        // INVISIBLE rather than GONE keeps the hidden buttons' layout space, so the visible
        // buttons do not shift between the two modes.
        if (sessionManager.isEditable()) {
            backButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        else {
            backButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttach(Activity context) {
        M = true;
        try {
            // The host activity is the SessionManager. A host that does not implement it fails
            // here with a message naming the activity, not later in bindSession.
            sessionManager = (SessionManager) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SessionManager");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_solar_session_details, container, false);

        generatedDValue = rootView.findViewById(R.id.generated_d_value);
        location = rootView.findViewById(R.id.location);
        ozoneValue = rootView.findViewById(R.id.ozoneValue);
        altitudeValue = rootView.findViewById(R.id.altitudeValue);
        altitudeEffect = rootView.findViewById(R.id.altitudeEffect);
        dateValue = rootView.findViewById(R.id.date_value);
        sessionStartTime = rootView.findViewById(R.id.sessionStartTime);
        sessionEndTime = rootView.findViewById(R.id.sessionEndTime);
        exposedSkinPct = rootView.findViewById(R.id.exposed_skin_pct);
        overcastPct = rootView.findViewById(R.id.overcast_pct);
        backButton = rootView.findViewById(R.id.back_button);
        saveButton = rootView.findViewById(R.id.save_button);
        cancelButton = rootView.findViewById(R.id.cancel_button);

        return rootView;
    }

    @Override
    public void h0() {
        // Rebinds from the host's current session each time this override runs.
        M = true;
        bindSession();
    }

    /**
     * Contract the host activity fulfils: the session to show, the altitude effect shown after a
     * "+", and whether the session can still be saved or cancelled.
     */
    public interface SessionManager {
        SolarSession getSession();

        int getAltitudeEffect();

        boolean isEditable();
    }
}
