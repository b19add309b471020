/*
 * Edits one solar session taken from the launching intent's "DOSE" extra. It hosts a details
 * fragment and, through the navigation guard, swaps in skin-exposure or overcast editors; Save
 * writes the session through the solar session DAO. Each edit (end time, exposed skin, overcast,
 * altitude) changes the shared session object and then calls recalculate(). That call discards the
 * cached UvDoseCalculator, rebuilds it with the sun's elevation at the session midpoint, caps the
 * session's units against what remains of the day's limit, and refreshes the details fragment.
 * session, amount and the changed flag go into the instance state bundle so they survive
 * recreation.
 */
package com.privelor.dminder.solar;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.click.InputTextDialogFragment;
import app.click.TimePickerFragment;
import app.solar.GeneralGeoLocation;
import app.solar.GenerationRate;
import app.solar.IntHolder;
import app.solar.SolarCalculator;
import app.solar.UvContext;
import app.solar.UvDoseCalculator;

import com.privelor.dminder.NavigationManager;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.home.MeasurementSystem;
import com.privelor.dminder.timer.ExposedSkinFragment;
import com.privelor.dminder.timer.OvercastFragment;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An activity that shows details for a session and allows editing.
 * The activity hosts {@link SolarSessionDetailsFragment} and, while an attribute is edited,
 * an {@link ExposedSkinFragment} or an {@link OvercastFragment}.
 */
public class SolarSessionDetailsActivity extends AppCompatActivity implements SolarSessionDetailsFragment.SessionManager,
        ExposedSkinFragment.OnExposedSkinPercentageChangeListener, OvercastFragment.OnOvercastChangeListener {

    /**
     * Shows the editor fragments; onBackKeyPressed() returning true means it handled back itself,
     * so back and up stay in this activity.
     */
    public final NavigationManager navigationGuard = new NavigationManager(this);
    public SolarSession session;
    /**
     * Cached calculator; null means stale, and getCalculation() rebuilds it from the current
     * session on next use.
     */
    public UvDoseCalculator calculation;
    /**
     * The session's amount when it was loaded, before any edit; recalculate() subtracts it from
     * the day's stored total so the session is not counted against its own limit.
     */
    public double amount;
    /**
     * Set by every recalculate() and kept across recreation. isSessionChanged() reports it.
     */
    public boolean sessionChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_solar_session_details);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (myToolbar != null) {
            myToolbar.setTitle(getTitle());
            getDelegate().setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // On recreation the FragmentManager restores the fragment itself and
        // onRestoreInstanceState() supplies session, so both are set up only on first creation. If
        // the extra is absent, session stays null; the two change listeners check for that.
        if (savedInstanceState == null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.container, new SolarSessionDetailsFragment());
            transaction.commit();

            SolarSession dose = (SolarSession) getIntent().getSerializableExtra("DOSE");
            if (dose != null) {
                session = dose;
                // Captured once from the unedited session, so later edits do not shift the
                // baseline used by recalculate().
                amount = session.getAmount().value;
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate(), so these restored values are the ones used after recreation.
        session = (SolarSession) savedInstanceState.get("DOSE");
        amount = savedInstanceState.getDouble("AMOUNT");
        sessionChanged = savedInstanceState.getBoolean("SESSION_CHANGED");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("DOSE", session);
        outState.putDouble("AMOUNT", amount);
        outState.putBoolean("SESSION_CHANGED", sessionChanged);
    }

    @Override
    public SolarSession getSession() {
        return session;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back: if the guard handled it (an editor was showing), the arrow
        // is hidden again for the top-level view.
        if (item.getItemId() == android.R.id.home && navigationGuard.onBackKeyPressed()) {
            setHomeUpEnabled(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Performed when user taps the Save button on the top-level fragment.
     */
    public void saveClicked(View view) {
        // Edits live only on the in-memory session until this save; Cancel just finishes and drops
        // them.
        DatabaseManager.getInstance().getSolarSessionDAO().save(session);
        finish();
    }

    /**
     * Performed when user taps the Cancel button on the top-level fragment.
     */
    public void cancelClicked(View view) {
        finish();
    }
    /**
     * True while an editor fragment is shown; the null check covers the case where no toolbar was
     * found in onCreate() and no action bar was set.
     */
    public final void setHomeUpEnabled(boolean isDetail) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isDetail);
        }
    }

    @Override
    public void onBackPressed() {
        if (navigationGuard.onBackKeyPressed()) {
            setHomeUpEnabled(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Performed when user taps the end time on the top-level fragment.
     */
    public void endTimeOnClick(View view) {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.time = session.getEnd();
        // Keeps the end's date and replaces only hour and minute, then clamps to the start.
        // Example: start 14:00, pick 13:30, end becomes 14:00 and the duration is zero.
        timePickerFragment.listener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                cal.setTime(session.getEnd());
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                session.setEnd(cal.getTime());

                if (session.getEnd().before(session.getStart())) {
                    session.setEnd(session.getStart());
                }
                recalculate();
            }
        };
        timePickerFragment.show(getSupportFragmentManager(), "timePicker");
    }

    /**
     * Performed when user taps skin exposed percent area on the top-level fragment.
     */
    public void exposedSkinOnClick(View view) {
        ExposedSkinFragment fragmentDetail = new ExposedSkinFragment();
        // The cast truncates any fractional percentage for the editor.
        fragmentDetail.percentage = (int) session.getPercentageOfSkinExposed();
        navigationGuard.navigateTo(fragmentDetail, true);
        setHomeUpEnabled(true);
    }

    /**
     * Performed when user taps the overcast area on the top-level fragment.
     */
    public void overcastOnClick(View view) {
        OvercastFragment fragmentDetail = new OvercastFragment();
        fragmentDetail.initialOvercast = (int) session.getSite().currentOvercastLevel;
        navigationGuard.navigateTo(fragmentDetail, true);
        setHomeUpEnabled(true);
    }

    /**
     * Builds lazily from the session's user, site and exposure, and sets the sun elevation on the
     * context's site before constructing the calculator, so the calculator sees the current angle.
     */
    public final UvDoseCalculator getCalculation() {
        if (calculation == null) {
            UvContext.ContextBuilder builder = new UvContext.ContextBuilder();
            builder.user = session.getUser();
            builder.site = session.getSite();
            builder.skinExposurePercent = session.getPercentageOfSkinExposed();
            UvContext context = new UvContext(builder);

            Site site = context.site;

            // the sun's elevation is taken at the middle of the session
            double timeMiddle = session.getStart().getTime() +
                    (session.getEnd().getTime() - session.getStart().getTime()) * 0.5;
            // Example: start 12:00, end 13:00, midpoint 12:30; the double millisecond value is
            // rounded back to a whole millisecond.
            Date midPoint = new Date(Math.round(timeMiddle));

            GeneralGeoLocation.GeneralGeoLocationBuilder locationBuilder =
                    new GeneralGeoLocation.GeneralGeoLocationBuilder();
            locationBuilder.latitude = session.getSite().getLatitude();
            locationBuilder.longitude = session.getSite().getLongitude();
            locationBuilder.altitude = session.getSite().getAltitude();
            // Computed in the device's default time zone and rounded to whole degrees, e.g. 41.6
            // becomes 42.
            int roundedAngle = (int) Math.round(new SolarCalculator().calculateInZone(midPoint, TimeZone.getDefault(),
                    new GeneralGeoLocation(locationBuilder))
                    .elevationAngle);
            site.setCurrentElevationAngle(roundedAngle);

            calculation = new UvDoseCalculator(context);
        }
        return calculation;
    }

    public final void recalculate() {
        // The flag is set before anything else; clearing calculation forces getCalculation() to
        // rebuild from the edited session.
        sessionChanged = true;
        calculation = null;
        GenerationRate rate = getCalculation().computeDose();
        long duration = session.getDurationMillis();
        // Integer division drops partial minutes: 90 seconds counts as 1 minute.
        long minutes = duration / (60 * 1000);
        // Example: the DAO's day total is 15000, including this session's original 1000, so other
        // sessions have 14000 and 6000 remain; 30 minutes at a rate of 250 gives 7500, so 6000 is
        // stored. The inner min caps the other total at 20000, so the remainder never goes below
        // zero.
        IntHolder assignTo = session.getTotalUnits();
        // the session may add at most what is left of the 20000 daily limit
        assignTo.value = Math.min(Math.round(minutes * rate.amount),
                (int) Math.round(20000.0 - Math.min(DatabaseManager.getInstance().getSolarSessionDAO().amountOfDFor(session.getUser(), session.getStart()).value - amount, 20000.0)));

        // Refreshes only when the details fragment is the one in the container; while an editor is
        // shown, no view is updated here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof SolarSessionDetailsFragment) {
            ((SolarSessionDetailsFragment)fragment).updateView();
        }
    }

    /**
     * Performed when user taps the location area on the top-level fragment.
     */
    public void locationOnClick(View view) {
        // Prompts for altitude in feet or meters depending on the measurement system. Feet are
        // converted back by 0.3048037 and truncated: 1000 ft becomes 304.8, stored as 304. Input
        // that fails to parse is ignored and leaves the session unchanged.
        boolean isImperial = MeasurementSystem.fromContext(this) == MeasurementSystem.Imperial;
        int message = isImperial ? R.string.enterAltitudeInFeetLabel : R.string.enterAltitudeInMetersLabel;
        InputTextDialogFragment dialog = new InputTextDialogFragment();
        dialog.title = getResources().getString(message);

        dialog.listener = new InputTextDialogFragment.OnInputListener() {
            @Override
            public void onInput(String result) {
                try {
                    double inEnteredUnits = Double.parseDouble(result);
                    double inDatabaseUnits = isImperial ?
                            (float) inEnteredUnits * 0.3048037F :
                            inEnteredUnits;
                    session.getSite().setAltitude((int) inDatabaseUnits);
                    recalculate();
                } catch (Exception ignored) {

                }
            }
        };
        float altitude = session.getSite().getAltitude();
        // Prefill: imperial shows rounded feet (site altitude times 3.2808); metric shows the
        // float as is, e.g. "250.0".
        dialog.text = "" + (isImperial
                ? Math.round(altitude * 3.2808F)
                : altitude);
        // Plain number class, with no signed or decimal flags.
        dialog.inputType = InputType.TYPE_CLASS_NUMBER;
        dialog.show(getSupportFragmentManager(), "AltitudeDialog");
    }

    /**
     * Builds the calculator first if it is stale.
     */
    @Override
    public int getAltitudeEffect() {
        return getCalculation().altitudePercent();
    }

    @Override
    public void onPercentageChanged(int percentageChange) {
        // Guards against a session that never arrived in the intent extra.
        if (session != null) {
            session.setPercentageOfSkinExposed(percentageChange);
            recalculate();
        }
    }

    @Override
    public boolean isSessionChanged() {
        return sessionChanged;
    }

    @Override
    public void onOvercastChanged(int overcastChange) {
        if (session != null) {
            // Overcast lives on the session's site, so the rebuilt calculator picks it up through
            // the UvContext.
            session.getSite().currentOvercastLevel = overcastChange;
            recalculate();
        }
    }
}
