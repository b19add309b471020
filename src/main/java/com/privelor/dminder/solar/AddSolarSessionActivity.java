/*
 * Lets the user record a past sun exposure session and see how many international units of D it
 * yields before saving it. Conditions arrive in the launching intent or the saved-instance bundle,
 * and refreshSessionWindow picks default start and end times from them. Each edit (times, exposed
 * skin, overcast, altitude, location) updates a field and then calls recalculateSession. That
 * method computes the conditions at the session midpoint, builds a Site and UvContext, gets a
 * GenerationRate, multiplies it by the minutes and caps the result by what remains of the daily
 * limit. saveSession persists the result, notifies other components and closes the activity.
 */
package com.privelor.dminder.solar;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.solar.GeneralGeoLocation;
import app.solar.GenerationRate;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;
import app.solar.UvContext;
import app.solar.UvDoseCalculator;
import app.solar.IntHolder;

import com.privelor.dminder.settings.studies.StudiesManager;
import com.privelor.dminder.NavigationManager;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.home.LocationSelectionActivity;
import com.privelor.dminder.home.MeasurementSystem;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.UviResult;
import com.privelor.dminder.timer.ExposedSkinFragment;
import com.privelor.dminder.timer.OvercastFragment;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;
import com.privelor.solar.UVIndexSample;
import com.privelor.solar.timer.UVIndexComputed;

import app.click.InputTextDialogFragment;
import app.click.TimePickerFragment;
import app.ui.health.HealthDataManager;
import app.solar2.DateClickListener;
import app.solar2.HideKeyboardFocusListener;
import bus.BusProvider;
import events.EventDispatcher;
import storage.LocationStorage;

import com.privelor.util.DateBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import support.SessionEvent;

public class AddSolarSessionActivity extends AppCompatActivity implements ExposedSkinFragment.OnExposedSkinPercentageChangeListener, OvercastFragment.OnOvercastChangeListener {
	private static final String TAG = "AddSolarSessionActivity";
	/**
	 * Cap on the D counted for one day; recalculateSession subtracts what is already recorded for
	 * the session's day from it.
	 */
	public static final  Integer                         MAX_DAILY_D = 20000; // upper limit of D for one day
	/**
	 * Start of the sun window found by refreshSessionWindow; kept across recreation through the
	 * bundle.
	 */
	public               Date                            beginD;
	public               Date                            endD;
	/**
	 * Session end; must be set before recalculateSession runs, which refreshSessionWindow or the
	 * restored bundle does.
	 */
	public               Date                            end;
	public               UvDoseCalculator                sessionCalculator;
	public               GeneralGeoLocation              generalLocation;
	public               UvContext                       sessionInput;
	public               User                            user;
	public               Date                            start                  = new Date();
	/**
	 * D for the current session, capped by remainingDForTheDay; saveSession refuses to save when
	 * it is zero or less.
	 */
	public               IntHolder                   generatedD             = new IntHolder(0);
	public               IntHolder                   remainingDForTheDay    = new IntHolder(MAX_DAILY_D);
	public               HealthDataManager               reminder;
	public               SolarConditions                 sessionConditions;
	/**
	 * Default skin exposure until ExposedSkinFragment reports a change through
	 * onPercentageChanged.
	 */
	public               int                             exposedSkinPercent     = 30;// default exposed skin is 30%
	public               int                             overcastPercent        = 0;
	/**
	 * Default ozone, replaced by the ozone of the received conditions when they carry one.
	 */
	public               int                             ozone                  = 300;
	public               int                             elevationAngle         = 0;
	/**
	 * Whole degrees: onCreate and onActivityResult truncate toward zero, so 47.9 becomes 47 and
	 * -122.3 becomes -122.
	 */
	public int latitude;
	public int longitude;

	/**
	 * the timezone infers the override for the location's default timezone that we use
	 * as part of setting conditions for calculating the UV index.
	 */
	public TimeZone timeZone = TimeZone.getDefault();

	/**
	 * Handles the sub-screens for skin and overcast and decides whether back and home are consumed
	 * there.
	 */
	public final NavigationManager backNavigation = new NavigationManager(this);


	@Override
	public void onPercentageChanged(int newExposedSkinPercent) {
		Log.d(TAG, "skin exposed changed to: " + newExposedSkinPercent);
		exposedSkinPercent = newExposedSkinPercent;
		recalculateSession();
	}

	public final void setupToolbar() {
		// The toolbar only exists in some layouts, so the null check lets this run after either
		// layout is set.
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			toolbar.setTitle(getTitle());
			getDelegate().setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public void altitudeEditClicked(View view) {
		Log.d(TAG, "Click on altitude edit");

	}

	public void endTimeClicked(View view) {

		// The picker is seeded with the current end. Only the hour and minute change, so the end
		// keeps the date it already had.
		final TimePickerFragment fragment = new TimePickerFragment();
		fragment.time = this.end;
		fragment.listener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

				// Calendar.getInstance(Locale) uses the device's default time zone, not the
				// timeZone field, for the hour and minute.
				Calendar c = Calendar.getInstance(Locale.ENGLISH);
				c.setTime(end);

				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);

				end = c.getTime();
				// An end earlier than the start is clamped to the start, which gives a zero-length
				// session and zero D.
				if(end.before(start)) { end = start; }

				updateTimeLabels();
				recalculateSession();
			}
		};
		fragment.show(getSupportFragmentManager(), "timePicker");
		// Runs at once when the picker is shown, before any time is chosen; the listener
		// recalculates again after a choice.
		recalculateSession();
	}

	public final void updateTimeLabels() {
		// A fixed 12-hour pattern, so 13:05 shows as "01:05 PM" whatever the device format is.
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH); // in case 24-hour is the default, we want am/pm

		String startTime = sdf.format(start);
		String endTime = sdf.format(end);
		// The labels are only written while the session fragment is in the container; in the
		// sub-screens this does nothing.
		if(findSessionFragment() != null) {
			findSessionFragment().sessionStartTimeText.setText(startTime);
			findSessionFragment().sessionEndTimeText.setText(endTime);
		}
	}

	public void exposedSkinOnClick(View view) {
		// The editor starts from the current percentage and reports back through
		// onPercentageChanged.
		ExposedSkinFragment frag = new ExposedSkinFragment();
		frag.percentage = exposedSkinPercent;
		backNavigation.navigateTo(frag, findSessionFragment());
		// Rebuilds the options menu, which onCreateOptionsMenu only inflates while the session
		// fragment is showing.
		invalidateOptionsMenu();
	}

	public void finishAddSolarConditions(View view) {
		// Leaves without saving and reports a cancelled result to the caller.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	// the latest stored UV index sample, if there is one
	public final UVIndexSample latestUvSample() {
		// Converts the last stored UV index result into a sample. The stored time is read as epoch
		// milliseconds, and null is returned when nothing is stored.
		UviResult uvResult = LocationStorage.getLastUviResult(this);
		if (uvResult != null) {
			UVIndexSample.UVIndexSampleBuilder builder = new UVIndexSample.UVIndexSampleBuilder();
			builder.value = uvResult.getUvIndex();
			builder.takenAt = new Date(uvResult.getTime());
			return new UVIndexSample(builder);
		}
		return null;
	}

	/**
	 * Returns null when another fragment, such as the skin or overcast editor, occupies the
	 * container, or before the add transaction has run.
	 */
	public final AddSessionFragment findSessionFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
		if(fragment instanceof AddSessionFragment) {
			return (AddSessionFragment) fragment;
		} else {
			return null;
		}
	}

	/**
	 * The main form; its views are filled by recalculateSession and stay null until onCreateView
	 * has run.
	 */
	public static class AddSessionFragment extends Fragment {

		public TextView generatedDText;
		public TextView generatedDValueText;
		public TextView locationText;
		public TextView exposedSkinText;
		public TextView overcastText;
		public TextView ozoneText;
		public TextView altitudeText;
		public TextView altitudeEffectText;
		public TextView sessionStartTimeText;
		public TextView sessionEndTimeText;
		public EditText dateText;
		public TextView addWindowTimesText;

		/**
		 * give user feedback about times at which the timer will start/end
		 */
		public void showSessionWindow(SolarConditions conditions) {
			// With no window, the whole "no D" message is orange, and its last capital D is red
			// and bold.
			if(!conditions.hasWindow()) {
				addWindowTimesText.setVisibility(View.VISIBLE);
				String text = getString(R.string.no_D_available);
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				// lastIndexOf finds the last capital D in the localized string, so the highlight
				// follows the text wherever the D falls.
				int startOfD = text.lastIndexOf("D");
				ForegroundColorSpan orange = new ForegroundColorSpan(getResources().getColor(R.color.DarkOrange));
				ssb.setSpan(orange , 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ForegroundColorSpan red = new ForegroundColorSpan(getResources().getColor(R.color.Red));
				ssb.setSpan(red , startOfD, startOfD+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.BOLD), startOfD, startOfD + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				addWindowTimesText.setText(ssb);
			} else {
				// Window times use the device's short time format; the next steps strip a leading
				// zero, so "09:30" becomes "9:30".
				DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
				String startTime = format.format(conditions.getWindowStart());
				String endTime = format.format(conditions.getWindowEnd());
				if (startTime.startsWith("0")) {
					startTime = startTime.substring(1); // remove any leading zero
				}
				if (endTime.startsWith("0")) {
					endTime = endTime.substring(1); // remove any leading zero
				}
				addWindowTimesText.setVisibility(View.VISIBLE);
				// The resource text holds $start$ and $end$ placeholders, which are replaced by
				// the formatted window times.
				String text = getString(R.string.addSessionWindowTimesText).replace("$start$", startTime).replace("$end$", endTime);
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				// The first character is colored red and bold, whatever the variable name says.
				ForegroundColorSpan green = new ForegroundColorSpan(getResources().getColor(R.color.Red));
				ssb.setSpan(green , 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				// The spans begin five characters after "from" and three after "to", so the text
				// must have each word followed by a space right before the time. The span lengths
				// equal the inserted time strings.
				int j = text.indexOf("from");
				int jj = text.indexOf("to");
				ForegroundColorSpan red =  new ForegroundColorSpan(Color.WHITE);
				ssb.setSpan(red, j+5, j+5 + startTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.BOLD), j + 5, j + 5 + startTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				red =  new ForegroundColorSpan(Color.WHITE);
				ssb.setSpan(red, jj + 3, jj + 3 + endTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				ssb.setSpan(new StyleSpan(Typeface.BOLD), jj + 3, jj + 3 + endTime.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				addWindowTimesText.setText(ssb);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// View lookups only run when inflation returned a view; otherwise the null view is
			// returned unchanged.
			View viewFromLayout = inflater.inflate(R.layout.fragment_add_session, container, false);
			if(viewFromLayout != null) {
				generatedDText = (TextView) viewFromLayout.findViewById(R.id.generated_d);
				locationText = (TextView) viewFromLayout.findViewById(R.id.location);
				exposedSkinText = (TextView) viewFromLayout.findViewById(R.id.exposed_skin_pct);
				overcastText = (TextView) viewFromLayout.findViewById(R.id.overcast_pct);
				ozoneText = (TextView) viewFromLayout.findViewById(R.id.ozoneValue);
				altitudeText = (TextView) viewFromLayout.findViewById(R.id.altitudeValue);
				altitudeEffectText = (TextView) viewFromLayout.findViewById(R.id.altitudeEffect);
				generatedDValueText = (TextView) viewFromLayout.findViewById(R.id.generated_d_value);
				dateText = (EditText) viewFromLayout.findViewById(R.id.date_text);
				// With no input type, taps open the date picker set by recalculateSession instead
				// of a keyboard.
				dateText.setInputType(InputType.TYPE_NULL); // disable keyboard pop-up
				sessionStartTimeText = (TextView)viewFromLayout.findViewById(R.id.sessionStartTime);
				sessionEndTimeText = (TextView)viewFromLayout.findViewById(R.id.sessionEndTime);
				addWindowTimesText = (TextView)viewFromLayout.findViewById(R.id.sessionAddWindowTimesText);
				// Stays hidden until showSessionWindow has conditions to describe.
				addWindowTimesText.setVisibility(View.GONE);
				AddSolarSessionActivity activity = (AddSolarSessionActivity) getActivity();
				// The views only exist from here on, so the activity recalculates to fill them,
				// including after recreation.
				activity.recalculateSession();
			}
			return viewFromLayout;
		}


	}


	/**
	 * Recalculates the session from the current conditions, user, date and times:
	 * computes the {@link GenerationRate}, uses it to calculate the D generated
	 * ({@link IntHolder}) and refreshes the views of the session fragment.
	 */
	public final void recalculateSession() {
		// Needs start, end and generalLocation set; onCreate provides them before the fragment's
		// views ask for a recalculation.
		SolarCalculator solarCalculator = new SolarCalculator();

		// the solar conditions are calculated for the middle of the session
		double w = end.getTime() - start.getTime();
		// Conditions are taken at the session midpoint: a 12:00 to 12:30 session is evaluated at
		// 12:15.
		final long solarConditionCalculationTime = Math.round(start.getTime() + w * 0.5);

		sessionConditions = solarCalculator.calculateInZone(new Date(solarConditionCalculationTime), timeZone, generalLocation);
		UVIndexSample uviSample = latestUvSample();
		sessionConditions.uvSample = uviSample;

		// The elevation angle is rounded to whole degrees for the Site, and is 0 when no
		// conditions are present.
		elevationAngle = sessionConditions == null?0:(int)Math.round(sessionConditions.elevationAngle);
		if (sessionConditions != null && sessionConditions.location != null) {

			Site.SiteBuilder siteBuilder = new Site.SiteBuilder();
			siteBuilder.name = generalLocation.getDisplayName();
			siteBuilder.longitude = longitude;
			siteBuilder.latitude = latitude;
			// A new Site takes its altitude from generalLocation, rounded to whole meters.
			siteBuilder.altitude = (int) Math.round(generalLocation.altitude);
			UVIndexComputed.UVIndexComputedBuilder uviBuilder = new UVIndexComputed.UVIndexComputedBuilder();
			uviBuilder.value = 3.0;
			siteBuilder.uvIndexComputed = new UVIndexComputed(uviBuilder);
			siteBuilder.elevationAngle = elevationAngle;
			siteBuilder.overcastLevel = overcastPercent;
			siteBuilder.ozone = ozone;
			Site thisSite = new Site(siteBuilder);
			// The context is built once and then changed in place on later calls. onActivityResult
			// clears it so a new location gets a new Site.
			if (sessionInput == null) {
				UvContext.ContextBuilder contextBuilder = new UvContext.ContextBuilder();
				contextBuilder.user = user;
				contextBuilder.site = thisSite;
				contextBuilder.skinExposurePercent = Integer.valueOf(exposedSkinPercent).doubleValue();
				sessionInput = new UvContext(contextBuilder);
			} else {
				sessionInput.skinExposurePercent = Float.valueOf(exposedSkinPercent).doubleValue();
				sessionInput.site.setCurrentElevationAngle(elevationAngle);
				sessionInput.site.setCurrentOzone(ozone);
				sessionInput.site.currentOvercastLevel = overcastPercent;
				// The altitude comes from the conditions' location, which the altitude dialog in
				// locationOnClick edits.
				sessionInput.site.setAltitude((int) Math.round(sessionConditions.location.altitude)); // changed by location editor
			}
	
			// A new calculator for every call, so its rate and altitudePercent always match the
			// current inputs.
			sessionCalculator = new UvDoseCalculator(sessionInput); // rate for the given conditions
			GenerationRate sessionRate;
			sessionRate = sessionCalculator.computeDose();
	
			double limit = MAX_DAILY_D;
			// subtract the D already generated on this day
			Date d =  start;
			// Takes the D already recorded for this user on the start date, limited to the daily
			// cap.
			limit = Math.min((double) DatabaseManager.getInstance().getSolarSessionDAO().amountOfDFor(user, d).value, limit);
	
			// With 5000 already recorded, limit is 5000 and 15000 remains; with 25000 recorded,
			// limit is 20000 and 0 remains.
			remainingDForTheDay = new IntHolder((int)Math.round(MAX_DAILY_D - limit));
			// The millisecond difference is divided by 60000 as whole numbers, so partial minutes
			// are dropped. A 30-minute session at a rate of 100 gives 3000, capped by the
			// remaining amount.
			generatedD.value = Math.min(Math.round((end.getTime() - start.getTime()) / 60000 * sessionRate.amount), remainingDForTheDay.value);
			Log.i(TAG, "Rate " + sessionRate.amount + " exposed skin " + exposedSkinPercent + ", elevation angle "+elevationAngle+", ozone "+ozone+", altitude "+sessionConditions.location.altitude);
			// Views are only updated while the session fragment is in the container; the values
			// above are computed either way.
			final AddSessionFragment addSessionFragment = findSessionFragment();
			if(addSessionFragment != null) {
				if (addSessionFragment.locationText != null) {
					String locationString = "";
					String altitudeString = "";
					if (sessionConditions != null) {
						locationString = sessionConditions.location.getDisplayName();
						double altitude = sessionConditions.location.altitude;
						String units = " m";
						boolean imperial = MeasurementSystem.fromContext(this) == MeasurementSystem.Imperial;
						if (imperial) {
							// Altitude is converted to feet for imperial users: 1500 m becomes
							// about 4921 ft.
							altitude = (float) altitude * 3.2808f;// meters to feet.
							units = "ft";
						}
						// From 1000 upward the value is scaled to thousands and rounded. 4921 ft
						// shows as "5k ft", 1500 m as "2 km" and 800 m as "800 m".
						if (altitude >= 1000.0) {
							// either feet or meters, converts to imperial thousands unit or kilometer
							altitude *= 0.001;
							units = imperial ? "k ft" : " km";
						}

						altitudeString = (int) Math.round(altitude) + units;
						addSessionFragment.locationText.setText(locationString);
						addSessionFragment.altitudeText.setText(altitudeString);

						// The altitude effect is shown as a plus sign followed by the calculator's
						// altitudePercent.
						addSessionFragment.altitudeEffectText.setText("+" + String.valueOf(sessionCalculator.altitudePercent()));
						addSessionFragment.showSessionWindow(sessionConditions);

					} else {
						addSessionFragment.locationText.setText("-");
						addSessionFragment.altitudeText.setText("-");
						addSessionFragment.altitudeEffectText.setText("");
					}
					addSessionFragment.exposedSkinText.setText(Integer.toString(exposedSkinPercent) + "%");
					addSessionFragment.overcastText.setText(Integer.toString(overcastPercent) + "%");

					addSessionFragment.ozoneText.setText(Integer.toString(ozone) +" " + getResources().getString(R.string.ozone_unit));

					CharSequence generationRate;
					long rate = generatedD.value;
					//Calculate from generatedD
					if (remainingDForTheDay.value == 0) {
						generationRate = getString(R.string.maximum_D_reached);
					} else {
						String amount;
						// Above 10000 the amount is shown in thousands: 12345 becomes "12 K".
						if (rate > 10000) {
							amount = Math.round(rate * 1.0 / 1000.0) + " K";
						} else {
							amount = "" + rate;
						}

						String string_iu = getResources().getString(R.string.international_units);
						String txt = amount + ' ' + string_iu;
						SpannableStringBuilder ssb = new SpannableStringBuilder(txt);
						// Only the units word is grayed; indexOf finds it after the amount and a
						// space.
						int i = txt.indexOf(string_iu);
						int j = i + string_iu.length();
						ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.LightGray));
						ssb.setSpan(fcs, i, j, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						generationRate = ssb;
					}
					addSessionFragment.generatedDValueText.setText(generationRate);


					addSessionFragment.generatedDText.setVisibility(remainingDForTheDay.value == 0 ? View.GONE : View.VISIBLE);
					// The listeners are set again on each recalculation, replacing the earlier
					// ones.
					addSessionFragment.dateText.setOnClickListener(new DateClickListener(AddSolarSessionActivity.this));
					addSessionFragment.dateText.setOnFocusChangeListener(new HideKeyboardFocusListener(AddSolarSessionActivity.this, addSessionFragment.dateText));
					SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
					// Shows the date of the start time in a fixed English pattern such as "Mar 05,
					// 2021".
					addSessionFragment.dateText.setText(sdf.format(start));
					updateTimeLabels();

				}
			}

		} else {
			// Without a location the session yields no D, so saveSession refuses it and the user
			// sees a toast.
			generatedD.value = 0;
			Toast.makeText(this, getResources().getString(R.string.timer_no_location_error), Toast.LENGTH_SHORT).show();
		}
	}

	public final void saveSession() {
		// A start after the current time is rejected before the D amount is checked.
		if(start.after(new Date())) {
			String msg = getString(R.string.cannot_create_future_session);
			Log.i(TAG, msg);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else if (generatedD.value <= 0) {
			String msg = getString(R.string.cannot_create_session_with_no_D);
			Log.i(TAG, msg);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		} else {
			SolarSession.SolarSessionBuilder builder = new SolarSession.SolarSessionBuilder();
			// The session takes the user and Site from the UvContext built by the last
			// recalculation.
			builder.user = sessionInput.user;
			builder.site = sessionInput.site;
			builder.percentageOfSkinExposed = exposedSkinPercent;
			builder.start = start;
			builder.end = end;
			builder.totalUnits = generatedD;
			SolarSession solarSession = new SolarSession(builder);
			Log.i(TAG, "session saved: " + solarSession);
			// The session is written to the database before other components are told, so they can
			// read it.
			DatabaseManager.getInstance().getSolarSessionDAO().save(solarSession);
			StudiesManager.Companion.getInstance().doseCreated(solarSession);
			if(reminder != null){
				reminder.saveUvExposure(solarSession);
			}

			// post the session event as a sticky event
			EventDispatcher dispatcher = BusProvider.dispatcher;
			SessionEvent event = new SessionEvent(sessionInput);
			// The event is stored in the sticky map under its class, replacing any earlier
			// SessionEvent, while the map's monitor is held. It is then posted.
			synchronized (dispatcher.stickyEvents) {
				dispatcher.stickyEvents.put(SessionEvent.class, event);
			}
			dispatcher.post(event);

			// Calls the base finish directly, closing the activity without setting a result.
			super.finish();
		}
	}

	public final void refreshSessionWindow() {
		SolarCalculator solarCalculator = new SolarCalculator();
		// Needs sessionConditions, since its time zone and location are reused; onCreate only
		// calls this when conditions exist.
		sessionConditions = solarCalculator.calculateInZone(start, sessionConditions.timeZone, sessionConditions.location);
		UVIndexSample uviSample = latestUvSample();
		sessionConditions.uvSample = uviSample;


		// The window bounds are kept in fields so they survive recreation through the bundle.
		beginD = sessionConditions.getWindowStart();
		endD = sessionConditions.getWindowEnd();

		if(findSessionFragment() != null){
			findSessionFragment().showSessionWindow(sessionConditions);
		}

		Date today = new Date();// Provides today's date
		// The default start is chosen in three cases: now when there is no window, an hour earlier
		// when solar noon is still ahead, otherwise solar noon.
		if(!sessionConditions.hasWindow()){ // if no viable window for a session, allow a session now
			start = today;
		} else if(sessionConditions.solarNoon.after(today)) {
			// move the default start time an hour back
			start = new DateBuilder().start(start).addHours(-1).build();
		} else {
			// otherwise the default time is solar noon; the user can adjust the start and end times
			start = sessionConditions.solarNoon;
		}

		// The default session is 30 minutes around the chosen start: with solar noon at 12:40
		// already past, start is 12:25 and end is 12:55.
		start = new DateBuilder().start(start).addMinutes(-15).build();
		end = new DateBuilder().start(start).addMinutes(30).build();
	}

	public void locationOnClick(View view) {
		int stringId;
		// The unit system decides the dialog label, the prefilled value and how the input is
		// converted back.
		boolean imperial = MeasurementSystem.fromContext(this) == MeasurementSystem.Imperial;
		if (imperial) {
			stringId = R.string.enterAltitudeInFeetLabel;
		} else {
			stringId = R.string.enterAltitudeInMetersLabel;
		}
		InputTextDialogFragment fragment = new InputTextDialogFragment();
		fragment.title = getResources().getString(stringId);
		fragment.listener = new InputTextDialogFragment.OnInputListener() {
			@Override
			public void onInput(String input) {
				try {
					// An imperial entry is converted to meters, so 1000 ft is stored as about
					// 304.8 m. Input that does not parse is caught below and changes nothing.
					double altitude = Double.parseDouble(input.toString());
					if(imperial){
						altitude = (float) altitude * 0.3048037f; // feet to meters
					}
					// Writes into the conditions' location, which recalculateSession reads for the
					// Site altitude and the label.
					sessionConditions.location.altitude = altitude;
					recalculateSession();

				} catch (Exception e) {
					// input that is not a number is ignored
				}
			}
		};
		// display in imperial or metric units
		float altitudeMeters= (float)sessionConditions.location.altitude;
		// Feet are shown rounded to a whole number, while meters are shown as the raw float.
		fragment.text = "" + (imperial ? Math.round(3.2808f * altitudeMeters) : altitudeMeters) ;
		fragment.inputType = InputType.TYPE_CLASS_NUMBER;
		fragment.show(getSupportFragmentManager(), "AltitudeDialog");

	}

	/**
	 * Opens the location selection to pick another location for the session.
	 * @param view the view that was tapped
	 */
	public void mapClicked(View view) {
		// Request code 1 is matched in onActivityResult.
		int requestCode = 1;
		Intent intent = new Intent(this, LocationSelectionActivity.class);
		// Asks the location screen not to send its broadcast for this selection.
		intent.putExtra("BUNDLE_SEND_BROADCAST", false);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void onOvercastChanged(int newOvercastPercentage) {
		// Called by OvercastFragment; the value goes into the Site on the next recalculation.
		overcastPercent = newOvercastPercentage;
		recalculateSession();
	}

	/**
	 * In response to the user selecting a new location in the LocationSelectionActivity
	 * @param requestCode the type of activity that returned
	 * @param resultCode success or failure
	 * @param data the intent providing the timezone, general location, and the latitude/longitude
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// Coordinates default to 0 when the extras are missing.
				double newLatitude = data.getDoubleExtra("newLatitude", 0);
				double newLongitude = data.getDoubleExtra("newLongitude", 0);
				// A missing time zone falls back to the device default.
				timeZone = (TimeZone)data.getSerializableExtra("timeZone");
				if (timeZone == null) {
					timeZone = TimeZone.getDefault();
				}
				latitude = (int) newLatitude;
				longitude = (int) newLongitude;
				GeneralGeoLocation location = (GeneralGeoLocation) data.getSerializableExtra("generalLocation");
				// A missing location keeps the previous one while the coordinates still change.
				if (location != null) {
					generalLocation = location;
				}

				// the context is rebuilt so the site takes the new location
				sessionInput = null;
				//refresh the calculations
				recalculateSession();

			}
		}
	}

	@Override
	public void onBackPressed() {
		// The navigation manager first handles a sub-screen; only when it does not is the activity
		// closed.
		if(backNavigation.onBackKeyPressed()){
			invalidateOptionsMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the state is read back under the keys written in onSaveInstanceState. The
		// UvContext is not stored, so it is rebuilt on the next recalculation.
		if(savedInstanceState != null){
			//restore the session data...
			Log.i(TAG, "Restore session info...");
			user = (User)savedInstanceState.get("user");
			sessionConditions = (SolarConditions)savedInstanceState.get("sessionConditions");
			beginD = (Date)savedInstanceState.get("beginD");
			endD = (Date)savedInstanceState.get("endD");
			start = (Date)savedInstanceState.get("start");
			end = (Date)savedInstanceState.get("end");
			generatedD = (IntHolder)savedInstanceState.get("generatedD");
			remainingDForTheDay = (IntHolder)savedInstanceState.get("remainingDForTheDay");
			exposedSkinPercent = savedInstanceState.getInt("percentageOfExposedSkin");
			overcastPercent = savedInstanceState.getInt("overcast");
			elevationAngle = savedInstanceState.getInt("currentElevationAngle");
			ozone = savedInstanceState.getInt("currentOzone");
			latitude = savedInstanceState.getInt("latitude");
			longitude = savedInstanceState.getInt("longitude");
			timeZone = (TimeZone)savedInstanceState.get("timeZone");
			// The location is taken from the restored conditions, since it is not stored on its
			// own.
			generalLocation = sessionConditions == null ? null : sessionConditions.location;
		} else {
			SolarConditions conditionsIntent = (SolarConditions) getIntent().getSerializableExtra("currentConditions");
			if (conditionsIntent != null) {
				// Whole degrees only, truncated toward zero.
				latitude = Double.valueOf(conditionsIntent.location.latitude).intValue();
				longitude = Double.valueOf(conditionsIntent.location.longitude).intValue();
				// the conditions' ozone, when the service had one; otherwise the default stays
				if (conditionsIntent.ozone != null) {
					ozone = conditionsIntent.ozone.value;
				}
				sessionConditions = conditionsIntent;
				generalLocation = conditionsIntent.location;
				timeZone = conditionsIntent.timeZone;
			}
		}

		// Without conditions a plain screen is shown and no fragment, user or time setup happens.
		if (sessionConditions == null) {
			setContentView(R.layout.no_conditions_received);
			setupToolbar();
		} else {


			// The database client is created here when none is set, before any DAO is used below.
			if (DatabaseManager.getInstance().getDatabase() == null) {
				DatabaseManager.getInstance().setDatabase(new SQLiteDatabaseClient(this));
			}

			setContentView(R.layout.activity_add_solar_session);
			setupToolbar();
			// Only on a first launch; after recreation the fragment manager restores the fragment,
			// and its onCreateView recalculates.
			if (savedInstanceState == null) {
				final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
				transaction.add(R.id.container, new AddSessionFragment());
				// The commit runs later, so the fragment's views do not exist during the calls
				// below. onCreateView recalculates again once they do.
				transaction.commit();
				// set the user account
				this.user = DatabaseManager.getInstance().getUserDAO().getOwner();
				// get uv data and calculate initial/default times
				this.refreshSessionWindow();
				// Needs the user and the default times just set.
				recalculateSession();
			}
			// The health data manager is only created when that preference is on, and saveSession
			// and onDestroy check it for null.
			if (HealthDataManager.isSHealthPreferenceEnabled(this)) {
				reminder = new HealthDataManager(this, false);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		AddSessionFragment addSessionFragment = (AddSessionFragment)findSessionFragment();
		// The save, refresh and close items only appear while the session fragment is in the
		// container.
		if(addSessionFragment != null){
			getMenuInflater().inflate(R.menu.add_solar_session, menu);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		} else {
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disconnects the health data manager when one was created in onCreate.
		if(reminder != null){
			reminder.disconnect();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home acts like back inside a sub-screen; otherwise it falls through to the base
				// handling.
				if (backNavigation.onBackKeyPressed()) {
					invalidateOptionsMenu();
					return true;
				}
				break;
			case R.id.action_close:
				finish();
				return true;
			case R.id.action_refresh:
				// Refresh recomputes with the current inputs, including the latest stored UV
				// sample.
				recalculateSession();
				return true;
			case R.id.action_save: {
				saveSession();
				return true;
			}
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// save the user, conditions, and start and end times of the session...
		super.onSaveInstanceState(outState);
		Log.i(TAG, "Save session info ...");
		// Keys must match the ones read in onCreate; generalLocation and the UvContext are rebuilt
		// from these values.
		outState.putSerializable("user", user);
		outState.putSerializable("sessionConditions", sessionConditions);
		outState.putSerializable("beginD", beginD);
		outState.putSerializable("endD", endD);
		outState.putSerializable("start", start);
		outState.putSerializable("end", end);
		outState.putSerializable("generatedD", generatedD);
		outState.putSerializable("remainingDForTheDay", remainingDForTheDay);
		outState.putInt("percentageOfExposedSkin", exposedSkinPercent);
		outState.putInt("overcast", overcastPercent);
		outState.putInt("currentElevationAngle", elevationAngle);
		outState.putInt("currentOzone", ozone);
		outState.putInt("latitude", latitude);
		outState.putInt("longitude", longitude);
		outState.putSerializable("timeZone", timeZone);
	}

	public void overcastOnClick(View view) {
		OvercastFragment frag = new OvercastFragment();
		// The editor starts from the current overcast and reports back through onOvercastChanged.
		frag.initialOvercast = overcastPercent;
		backNavigation.navigateTo(frag, findSessionFragment());
		invalidateOptionsMenu();
	}

	public void saveManualSession(View view) {
		// Button handler for the layout; it applies the same checks as the menu's save item.
		saveSession();
	}

	public void startTimeClicked(View view) {
		// Like endTimeClicked, only hour and minute change, so the start keeps its date.
		final TimePickerFragment fragment = new TimePickerFragment();
		fragment.time = this.start;
		fragment.listener = new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

				Calendar c = Calendar.getInstance(Locale.ENGLISH);
				c.setTime(AddSolarSessionActivity.this.start);

				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
				c.set(Calendar.MINUTE, minute);

				AddSolarSessionActivity.this.start = c.getTime();
				// When the new start passes the end, the end moves to 20 minutes after the start:
				// with end 12:30 and start set to 13:00, the end becomes 13:20.
				if (end.before(start)) {
					end = new DateBuilder().start(AddSolarSessionActivity.this.start).addMinutes(20).build();
				}

				updateTimeLabels();
				recalculateSession();

			}
		};
		fragment.show(getSupportFragmentManager(), "timePicker");
		// Runs when the picker opens, before the user chooses; the listener recalculates again
		// after the choice.
		recalculateSession();
	}
}
