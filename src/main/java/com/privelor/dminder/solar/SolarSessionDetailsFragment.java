/*
 * Shows the details of one solar session, which it gets from the host activity through the nested
 * SessionManager interface. onAttach binds the host, onCreateView caches each text view and
 * button, and onResume calls updateView. updateView re-reads the session each time and fills the
 * views through small helpers that format units, altitude, date and time. The host's
 * isSessionChanged flag sets both the number format of the total and which buttons are shown:
 * Back, or Save and Cancel.
 */
package com.privelor.dminder.solar;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;
import com.privelor.dminder.home.MeasureSystem;
import com.privelor.solar.SolarSession;
import com.privelor.util.UnitConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SolarSessionDetailsFragment extends Fragment {

    /**
     * Set in onAttach from the host activity; updateView and generatedDText both read through it,
     * so it must be set before the view is refreshed.
     */
    private SessionManager sessionManager;
    private TextView totalDText;
    private TextView addressText;
    private TextView ozoneText;
    private TextView altitudeText;
    private TextView dateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView percentageOfExposedSkinText;
    private TextView overcastText;
    private TextView altitudeEffectText;
    private Button backButton;
    private Button saveButton;
    private Button cancelButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view fields are assigned only here, so updateView must not run before onCreateView
        // has returned.
        View parentView = inflater.inflate(R.layout.fragment_solar_session_details, container, false);
        totalDText = parentView.findViewById(R.id.generated_d_value);
        addressText = parentView.findViewById(R.id.location);
        ozoneText = parentView.findViewById(R.id.ozoneValue);
        altitudeText = parentView.findViewById(R.id.altitude);
        altitudeEffectText = parentView.findViewById(R.id.altitudeEffect);
        dateText = parentView.findViewById(R.id.date_value);
        startTimeText = parentView.findViewById(R.id.sessionStartTime);
        endTimeText = parentView.findViewById(R.id.sessionEndTime);
        percentageOfExposedSkinText = parentView.findViewById(R.id.exposed_skin_pct);
        overcastText = parentView.findViewById(R.id.overcast_pct);
        backButton = parentView.findViewById(R.id.back_button);
        saveButton = parentView.findViewById(R.id.save_button);
        cancelButton = parentView.findViewById(R.id.cancel_button);
        return parentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            //Instantiate the SessionManager to make sure that the host activity implements
            //the interface. If not, it will throw an exception
            sessionManager = (SessionManager) activity;
        } catch(ClassCastException exception) {
            // Rethrows with the host's description so the message names the activity that lacks
            // the interface.
            throw new ClassCastException(activity.toString() + " must implement SessionManager");
        }
    }

    @Override
    public void onResume () {
        super.onResume();
        // Refreshing on every resume picks up session changes made while another screen was in
        // front.
        updateView();
    }

    /**
     * Public so the host can also refresh the screen after changing the session; every value is
     * read afresh from sessionManager.getSession().
     */
    public void updateView() {
        SolarSession solarSession = sessionManager.getSession();
        totalDText.setText(generatedDText(solarSession.getTotalUnits().value));
        addressText.setText(solarSession.getSite().getName());
        altitudeText.setText(altitudeText(solarSession.getSite().getAltitude()));
        // The altitude effect always gets a leading plus sign, so a value of 3 reads "+3".
        altitudeEffectText.setText("+" + sessionManager.getAltitudeEffect());
        ozoneText.setText(solarSession.getSite().getCurrentOzone() + " " + getResources().getString(R.string.ozone_unit));
        dateText.setText(getDate(solarSession.getStart()));
        startTimeText.setText(getTime(solarSession.getStart()));
        endTimeText.setText(getTime(solarSession.getEnd()));
        // The cast truncates rather than rounds, so 45.9 percent is shown as "45%"; the overcast
        // level below is cut the same way.
        percentageOfExposedSkinText.setText(((int) solarSession.getPercentageOfSkinExposed()) + "%");
        overcastText.setText(((int) solarSession.getSite().currentOvercastLevel) + "%");
        // An edited session hides Back and offers Save and Cancel instead. INVISIBLE rather than
        // GONE keeps each button's space, so the layout does not shift when the set swaps.
        if(sessionManager.isSessionChanged()) {
            backButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The English locale keeps the month abbreviation the same whatever the device language; a new
     * formatter is made on each call.
     */
    private CharSequence getDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
        return format.format(date);
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker, e.g. "02:30 PM".
     */
    private CharSequence getTime(Date time) {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        return format.format(time);
    }

    /**
     * Metric keeps metres below 1000 and uses kilometres from 1000 up: 850 gives "850 m", and 1500
     * becomes 1.5, rounded to "2 km". Imperial converts to feet first: 500 m is about 1640 ft,
     * which scales to 1.64 and shows as "2k ft". Under 1000 ft it reads e.g. "300ft", with no
     * space.
     */
    private CharSequence altitudeText(double altitude) {
        String units = " m";
        boolean imperialMeasureSystem = MeasureSystem.currentMeasure(requireActivity()) == MeasureSystem.Imperial;
        if (imperialMeasureSystem) {
            altitude = UnitConverter.metersToFeet((float) altitude);
            if (altitude >= 1000) {
                altitude *= 0.001;
                units = "k ft";
            } else {
                units = "ft";
            }
        } else {
            if (altitude >= 1000) {
                altitude *= 0.001;
                units = " km";
            }
        }
        return (int) Math.round(altitude) + units;
    }

    /**
     * Must be implemented by the host activity; onAttach enforces this with a cast.
     */
    public interface SessionManager {
        SolarSession getSession();
        boolean isSessionChanged();
        int getAltitudeEffect();
    }

    /**
     * Totals above 10000 are shortened to rounded thousands only while the session is unchanged:
     * 12600 becomes "13 K", but an edited session shows the full 12600. The international_units
     * string is then appended and coloured light gray. The span covers the first place that string
     * appears in the text.
     */
    private CharSequence generatedDText(int totalUnit) {
        String unitText = "";
        if(totalUnit > 10000 && !sessionManager.isSessionChanged()) {
            unitText = Math.round(totalUnit * 1.0 / 1000.0)  + " K";
        } else {
            unitText = totalUnit + "";
        }
        String internationalUnit = getResources().getString(R.string.international_units);
        unitText += (" " + internationalUnit);

        Spannable spannableText = new SpannableStringBuilder(unitText);
        int indexOfInternationalUnit = unitText.indexOf(internationalUnit);
        spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.LightGray)),
                indexOfInternationalUnit, (indexOfInternationalUnit + internationalUnit.length()),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return spannableText;
    }
}
