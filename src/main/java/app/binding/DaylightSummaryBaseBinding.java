/*
 * Holds the views of the annual events summary screen as public final fields, so code that shows
 * the summary can reach each one directly. The single constructor passes the binding component,
 * root view and local field count to ViewDataBinding, then stores every view it was given
 * unchanged. The fields are fixed once built. Nothing here sets their text or images; that is left
 * to the code that uses the binding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base of DaylightSummaryBinding (layout fragment_annual_events_summary): the views of the annual
 * events summary, in the order DaylightSummaryBinding passes them.
 */
public abstract class DaylightSummaryBaseBinding extends ViewDataBinding {

    /**
     * Most value fields have a partner field of the same name ending in Label, declared next to
     * it.
     */
    public final TextView annualSummaryHeading;
    public final TextView annualSummaryYear;
    public final TextView coordinatesLabel;
    public final TextView currentLocation;
    public final TextView dateOfMaxElevationAngleForTheYear;
    public final TextView dateOfMaxElevationAngleForTheYearLabel;
    public final TextView dayOfTheYear;
    public final TextView dayOfTheYearLabel;
    /**
     * eventsTable is the only TableLayout and orbitImage the only ImageView. The other 25 fields
     * are TextViews.
     */
    public final TableLayout eventsTable;
    public final TextView firstDayOfDForYear;
    public final TextView firstDayOfDLabel;
    public final TextView lastDayOfDForYear;
    public final TextView lastDayOfDLabel;
    public final TextView maxElevationAngleForTheYear;
    public final TextView maxElevationAngleForTheYearLabel;
    public final TextView nextEventInformation;
    public final TextView northernSolstice;
    public final TextView northernSolsticeLabel;
    public final TextView northwardEquinox;
    public final TextView northwardEquinoxLabel;
    public final ImageView orbitImage;
    public final TextView southernSolstice;
    public final TextView southernSolsticeLabel;
    public final TextView southwardEquinox;
    public final TextView southwardEquinoxLabel;
    public final TextView totalDaysOfDForYear;
    public final TextView totalDaysOfDLabel;

    /**
     * Callers must pass the views in exactly the order the fields are declared. Because 25 of the
     * 27 view parameters are TextViews, swapping two of them still compiles but shows text in the
     * wrong view.
     */
    public DaylightSummaryBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView annualSummaryHeading
        , TextView annualSummaryYear
        , TextView coordinatesLabel
        , TextView currentLocation
        , TextView dateOfMaxElevationAngleForTheYear
        , TextView dateOfMaxElevationAngleForTheYearLabel
        , TextView dayOfTheYear
        , TextView dayOfTheYearLabel
        , TableLayout eventsTable
        , TextView firstDayOfDForYear
        , TextView firstDayOfDLabel
        , TextView lastDayOfDForYear
        , TextView lastDayOfDLabel
        , TextView maxElevationAngleForTheYear
        , TextView maxElevationAngleForTheYearLabel
        , TextView nextEventInformation
        , TextView northernSolstice
        , TextView northernSolsticeLabel
        , TextView northwardEquinox
        , TextView northwardEquinoxLabel
        , ImageView orbitImage
        , TextView southernSolstice
        , TextView southernSolsticeLabel
        , TextView southwardEquinox
        , TextView southwardEquinoxLabel
        , TextView totalDaysOfDForYear
        , TextView totalDaysOfDLabel
    ) {
        // The superclass call has to come first. ViewDataBinding uses _localFieldCount for the
        // number of observable local fields it tracks for this layout.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment stores the reference exactly as passed, with no null check, so a view
        // the caller did not find is kept as null.
        this.annualSummaryHeading = annualSummaryHeading;
        this.annualSummaryYear = annualSummaryYear;
        this.coordinatesLabel = coordinatesLabel;
        this.currentLocation = currentLocation;
        this.dateOfMaxElevationAngleForTheYear = dateOfMaxElevationAngleForTheYear;
        this.dateOfMaxElevationAngleForTheYearLabel = dateOfMaxElevationAngleForTheYearLabel;
        this.dayOfTheYear = dayOfTheYear;
        this.dayOfTheYearLabel = dayOfTheYearLabel;
        this.eventsTable = eventsTable;
        this.firstDayOfDForYear = firstDayOfDForYear;
        this.firstDayOfDLabel = firstDayOfDLabel;
        this.lastDayOfDForYear = lastDayOfDForYear;
        this.lastDayOfDLabel = lastDayOfDLabel;
        this.maxElevationAngleForTheYear = maxElevationAngleForTheYear;
        this.maxElevationAngleForTheYearLabel = maxElevationAngleForTheYearLabel;
        this.nextEventInformation = nextEventInformation;
        this.northernSolstice = northernSolstice;
        this.northernSolsticeLabel = northernSolsticeLabel;
        this.northwardEquinox = northwardEquinox;
        this.northwardEquinoxLabel = northwardEquinoxLabel;
        this.orbitImage = orbitImage;
        this.southernSolstice = southernSolstice;
        this.southernSolsticeLabel = southernSolsticeLabel;
        this.southwardEquinox = southwardEquinox;
        this.southwardEquinoxLabel = southwardEquinoxLabel;
        this.totalDaysOfDForYear = totalDaysOfDForYear;
        this.totalDaysOfDLabel = totalDaysOfDLabel;
    }
}
