/*
 * Fills a five-slot forecast panel with weekday names, UV index values and daily maximum
 * temperatures. onCreateView inflates the panel, shows placeholder weekdays starting today with
 * dashes for values, and subscribes to the activity-scoped view model's conditions. As a
 * ForecastListener it supplies the current location through getAddress and redraws the slots in
 * onForecastsUpdated. Panel views are found by resource name at runtime, so the layout must
 * provide ids forecastDayN, forecastUVIN and forecastTempN for N from 1 to 5. Temperatures are
 * converted to the unit picked from MeasurementSystem, and hasFullForecast records whether every
 * slot got complete data.
 */
package com.privelor.dminder.home;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.solar.GeneralGeoLocation;

import app.click.UiCallbackDispatcher;

import com.privelor.dminder.R;
import com.privelor.dminder.model.Forecast;

import app.conditions.CurrentConditionsViewModel;
import app.conditions.GestureTouchListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.forecast.ForecastListener;

public class UVIForecastFragment extends Fragment implements ForecastListener {

    public static final int INITIAL_INDEX = 0;

    /**
     * Set in onCreateView; findPanelView resolves every panel view through it, so panel lookups
     * can't run before the view exists.
     */
    public View rootView;
    /**
     * Obtained from the activity's ViewModelProvider, so this instance is shared with other
     * fragments of the same activity, such as UpcomingCelestialEvent.
     */
    public CurrentConditionsViewModel viewModel;
    public Date startDate;
    public GeneralGeoLocation address;
    /**
     * True only after an update delivered exactly five forecasts, each with a maximum temperature
     * and a UV index above zero; it keeps its last value until the next update.
     */
    public boolean hasFullForecast;

    /**
     * If getActivity() returns null, Fahrenheit is used without reading the preference. Otherwise Imperial
     * maps to Fahrenheit and Metric to Celsius.
     */
    public final Forecast.TemperatureUnit preferredTemperatureUnit() {
        Context context = getActivity();
        if (context == null) {
            return Forecast.TemperatureUnit.Fahrenheit;
        } else {
            // The preference is read on every call, so a change shows up at the next panel update.
            final boolean isImperial = MeasurementSystem.fromContext(requireActivity()) == MeasurementSystem.Imperial;
            return isImperial ? Forecast.TemperatureUnit.Fahrenheit : Forecast.TemperatureUnit.Celsius;
        }
    }

    /**
     * Resolves a view id from its resource name, e.g. "forecastUVI3", so the five slots can be
     * addressed in a loop by building the name from the slot number.
     */
    public final TextView findPanelView(String name) {
        int paneId = rootView.getResources().getIdentifier(name, "id", rootView.getContext().getPackageName());
        return rootView.findViewById(paneId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout designated for this fragment
        rootView = inflater.inflate(R.layout.fragment_forecast_panel, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(CurrentConditionsViewModel.class);

        // Days of week placeholders and temperature
        // Note: UI index for forecast starts at 1 not 0
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        // Slot 1 shows today's weekday and the calendar moves one day per slot, so a Monday start
        // labels Mon through Fri.
        for (int i = 1; i < 6; i++) {
            // The English formatter keeps weekday names in English whatever the device locale is.
            findPanelView("forecastDay" + i).setText(new SimpleDateFormat("EEE", Locale.ENGLISH).format(c.getTime()));
            findPanelView("forecastUVI" + i).setText("-");
            findPanelView("forecastTemp" + i).setText("-");
            c.add(Calendar.DATE, 1); // This increases the Calendar day by 1
        }

        final GestureDetector gestureDetector = new GestureDetector(inflater.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.i("Forecasts", "tap detected on forecast panel");
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event of each gesture; the single-tap handler
                // only logs and then gives the default result.
                return true;
            }

        });

        rootView.setOnTouchListener(new GestureTouchListener(gestureDetector, 1));

        // Bound to the view's lifecycle owner, so the observer is removed when the view is
        // destroyed and registered again when onCreateView runs again.
        viewModel.conditions.observe(getViewLifecycleOwner(), new UiCallbackDispatcher(this));

        return rootView;
    }

    @Override
    public GeneralGeoLocation getAddress() {
        // The location comes from the latest conditions value in the shared view model, not from a
        // field of this fragment.
        return viewModel.conditions.getValue().location;
    }

    @Override
    public void onForecastsUpdated(final List<Forecast> forecasts) {

        Log.i("Forecasts", "Updating Forecasts Panel...");
        // If all 5 forecast elements are filled
        hasFullForecast = forecasts.size() == 5;

        final Forecast.TemperatureUnit temperatureUnit = preferredTemperatureUnit();
        String tempUnitStr = preferredTemperatureUnit() == Forecast.TemperatureUnit.Fahrenheit?"\u00baF":"\u00baC";
        SimpleDateFormat weekDate = new SimpleDateFormat("EEE", Locale.ENGLISH);
        // With fewer than five forecasts the loop stops at the list's end, and later slots keep
        // what they showed before; forecasts past the fifth are ignored.
        for (int i = 0; i < 5; i++) {
            if (forecasts.size() == i) {
                break;
            }
            // List index i fills panel slot i + 1.
            final int itemIndex = i + 1;
            final Forecast forecast = forecasts.get(i);

            // Set day of week
            findPanelView("forecastDay" + itemIndex).setText(weekDate.format(forecast.getDate()));
            // Set UV Index for the forecast and color code the text
            final TextView uviTextView = findPanelView("forecastUVI" + itemIndex);
            // Only positive UV values are shown and colored; zero or below shows a dash and leaves
            // the text color as it was.
            if (forecast.getUvIndex() > 0) {
                uviTextView.setText("" + forecast.getUvIndex());
                final int uvLevel = forecast.getUvIndex();
                int colorId;
                // Bands by upper bound: 1–2, 3–5, 6–7, 8–10, and 11 or more each get their own
                // color. For example, 6 fails the first two tests and takes the third color.
                if (uvLevel <= 2) {
                    colorId = Color.rgb(122, 182, 50);
                } else if (uvLevel <= 5) {
                    colorId = Color.rgb(246, 178, 8);
                } else if (uvLevel <= 7) {
                    colorId = Color.rgb(237, 133, 21);
                } else if (uvLevel <= 10) {
                    colorId = Color.rgb(223, 64, 40);
                } else {
                    colorId = Color.rgb(167, 93, 152);
                }
                uviTextView.setTextColor(colorId);
            } else {
                uviTextView.setText("-");
            }
            // Set temperature likewise, converting the unit if needed
            Integer temperature = forecast.getMaxTemperature();
            final TextView forecastTempTextView = findPanelView("forecastTemp" + itemIndex);
            // Conversion runs only when a temperature exists and the forecast's stored unit
            // differs from the preferred one; a forecast with no stored unit also counts as
            // different.
            if (forecast.getTemperatureUnit() != temperatureUnit && temperature != null) {
                if (temperatureUnit == Forecast.TemperatureUnit.Fahrenheit) {
                    // Example: 20 °C gives 20 × 1.8 + 32 = 68 °F.
                    temperature = Math.round(temperature * (9f / 5f) + 32);
                } else /* Celsius */ {
                    // Example: 75 °F gives (75 − 32) × 5/9 = 23.89, which rounds to 24 °C.
                    temperature = Math.round((temperature - 32f) * (5f / 9f));
                }
            }
            // Only the fifth slot carries the unit suffix, e.g. "24ºC"; slots one to four show the
            // bare number.
            if (i == 4) {
                forecastTempTextView.setText((temperature == null) ? "-" : "" + temperature +  tempUnitStr);
            } else {
                forecastTempTextView.setText((temperature == null) ? "-" : "" + temperature);
            }
            // This reads the raw forecast values, so conversion never affects completeness.
            if (forecast.getMaxTemperature() == null || forecast.getUvIndex() <= 0) {
                hasFullForecast = false;
            }
        }
    }
}
