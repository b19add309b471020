/*
 * Hosts a sun-exposure session whose settings, target, timer and summary screens take turns in one
 * container. All session state lives in one exposure timer. Its controller holds the inputs (skin,
 * overcast, target, location) and dispatches timer events, and its stats hold progress; fragments
 * reach both through the handler methods here. addStateListener starts a session: it may back-date
 * the start and credit the dose for the missed time, and it starts rate updates. onTimerTick
 * checks the target and limits. endSession saves a session with a positive dose, stops rate
 * updates and burn alarms, and shows the summary.
 */
package com.privelor.dminder.timer;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.solar.GenerationRate;
import app.solar.IntHolder;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;
import app.solar.UvDoseCalculator;

import com.privelor.dminder.R;
import com.privelor.dminder.application.DMinderApplication;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.database.UserDAO;
import com.privelor.dminder.model.UviResult;
import com.privelor.dminder.solar.UviMeasureActivity;
import com.privelor.solar.SolarSession;
import com.privelor.solar.UVIndexSample;
import com.privelor.util.DateBuilder;
import com.privelor.solar.timer.ExposureTimer;
import com.privelor.solar.timer.TimerEvent;

import premium.AppModeHost;
import app.premium.AppModeListener;
import app.solar2.ConditionsListener;
import app.solar2.RateUpdateRunnable;
import app.solar2.SolarRateUpdateManager;
import app.gesture.CurrentConditionsReceiver;
import app.timer.ui.ActivityFinishListener;
import app.timer.ui.MediaCompletionListener;
import app.timer.ui.TimerFragment;
import app.timer.ui.TimerHandler;
import app.timer.ui.TimerSettingsFragment;
import app.timer.ui.TimerSummaryFragment;
import app.timer.ui.TimerTargetFragment;
import app.timer.ui.TotalDoseComputer;
import app.ui.health.HealthDataManager;
import app.melvato.DoseEntry;
import app.melvato.TimerCallback;
import app.melvato.TimerListener;
import app.melvato.TimerState;
import app.melvato.TimerController;
import geo.util.ClockKt;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import storage.LocationStorage;

public class SolarSessionTimerActivity extends AppCompatActivity
        implements AppModeHost, TimerHandler, ConditionsListener, ExposedSkinFragment.OnExposedSkinPercentageChangeListener, OvercastFragment.OnOvercastChangeListener, Serializable {
    public static final int DEFAULT_STATE = 0;
    /**
     * Dose ceiling in IU: onTimerTick ends the session once the accumulated dose reaches it, even
     * when no target is set.
     */
    private static final int IU_MAX = 20000;
    public Set<AppModeListener> listeners = new HashSet<AppModeListener>();
    /**
     * Nearly every method casts this field to ExposureTimer, so anything else assigned here fails
     * with a ClassCastException.
     */
    public TimerCallback timer = new ExposureTimer(new TotalDoseComputer(this));
    /**
     * Each onResume replaces and registers this receiver, and onPause unregisters it.
     */
    public CurrentConditionsReceiver conditionsReceiver = new CurrentConditionsReceiver(this);
    /**
     * Locale in force before onCreate forces English; onDestroy puts it back.
     */
    public Locale savedLocale;
    /**
     * Set only when the health preference is enabled, so it may be null. endSession saves finished
     * sessions through it and onDestroy disconnects it. Being transient, it is left out of
     * serialized state.
     */
    public transient HealthDataManager twitterShare;
    /**
     * These flags record the ringer mode that muteRingerForSession switched away from, so
     * onTimerTick can put it back after the alarm.
     */
    public boolean ringerWasSilent = false;
    public boolean ringerWasVibrate = false;
    /**
     * Becomes true when a running session ends; confirmLeave then finishes at once, and
     * isActivityPaused returns it.
     */
    public boolean sessionFinished=false;

    /**
     * Uses form encoding, so a space becomes '+'. UTF-8 is always available, so the catch only
     * turns the checked exception into a RuntimeException.
     */
    public static String urlEncode(String str) {
        String encoding = "UTF-8";
        String requiredEncoding = "UTF-8";
        try {
            return URLEncoder.encode(str, encoding);
        } catch (UnsupportedEncodingException e) {
            Log.wtf("SessionTimerActivity", requiredEncoding + " should always be supported", e);
            throw new RuntimeException("URLEncoder.encode() failed for " + str);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The database client is held by the singleton and is created here only if no earlier
        // screen has set it.
        if(DatabaseManager.getInstance().getDatabase()==null)
            DatabaseManager.getInstance().setDatabase(new SQLiteDatabaseClient(this));

        setContentView(R.layout.activity_solar_session_timer);

        TextView nextTimerInstruction = (TextView)
                findViewById(R.id.nextTimerInstruction);



        // Runs only on a fresh start. After recreation the fragment manager restores the shown
        // fragment and the timer comes from the bundle, so adding settings again would put a
        // second fragment in the container.
        if (savedInstanceState == null) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            TimerSettingsFragment timerSettingsFragment = new TimerSettingsFragment();
            fragmentTransaction.add(R.id.container, timerSettingsFragment);
            fragmentTransaction.commit();
            // Restores the skin percentage that endSession stored; 70 is the value the first time.
            int lastSkinPercentageSetting = PreferenceManager.getDefaultSharedPreferences(this)
                    .getInt("LastSkinPercentageSetting", 70);
            getSolarState().exposedSkin = lastSkinPercentageSetting;
            getSolarState().handleTimerEvent(TimerEvent.ExposedSkin);
        }

        @SuppressLint("WrongViewCast")
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Saved for onDestroy; English stays the default while this activity lives.
        savedLocale = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);

        // Health sync is optional, and every later use of twitterShare checks it for null.
        if (HealthDataManager.isSHealthPreferenceEnabled(this))
            twitterShare = new HealthDataManager(this, false);
        ((DMinderApplication)this.getApplicationContext()).setTimerRunning(true);
    }

    /**
     * Starts the UV measurement activity instead of placing the fragment in the container.
     */
    @Override
    public void addFragment(Fragment fragment) {
        Intent myIntent = new Intent(this, UviMeasureActivity.class);
        this.startActivity(myIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.solar_session_timer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The save item has two jobs: while the timer is active it ends the session, and
            // afterwards it shares the result. onPrepareOptionsMenu switches its title to match.
            case R.id.action_save: {
                if (getTimerData().active)
                    endSession();
                else
                    timerTweetButtonClicked(null);
                return true;
            }
            // The Up arrow goes through the same confirmation as the back key.
            case android.R.id.home:
                confirmLeave();
                return true;
            case R.id.action_done:
                doneClicked(null);
                return true;
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //has the timer run?
        // No dose is held before the session starts.
        boolean hasDose = getTimerData().doseProfile != null && getTimerData().doseProfile.value > 0;
        // Item 0 is the end/share item and item 1 the done item, so their order must match the
        // solar_session_timer menu resource.
        menu.getItem(0).setEnabled(hasDose);
        // Example: a finished session with 450 IU shows share and done, while a running session,
        // or one with 0 IU, shows end session and hides done.
        if (hasDose && !getTimerData().active) {
            menu.getItem(0).setTitle(getResources().getString(R.string.tweetButton));
            menu.getItem(1).setVisible(true);
        } else {
            menu.getItem(0).setTitle(getResources().getString(R.string.action_end_session));
            menu.getItem(1).setVisible(false);
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();

        // A fresh receiver on each resume pairs with the unregister in onPause, so one receiver is
        // never registered twice.
        conditionsReceiver = new CurrentConditionsReceiver(this);
        registerReceiver(conditionsReceiver, new IntentFilter("com.privelor.dminder.CurrentSolarConditions"));

        // The last stored conditions are applied at once instead of waiting for the next
        // broadcast.
        SolarConditions conditions = LocationStorage.getConditions(this);
        if (conditions != null) {
            this.runOnUiThread(new ConditionsUpdater(this, conditions));
        }

        for (AppModeListener listener : listeners)
            listener.onModeEnter(this);

        // A running session is ticked as soon as the screen resumes, without waiting for the next
        // regular tick.
        if (((ExposureTimer) timer).stats.active)
            ((ExposureTimer) timer).tick();
    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(conditionsReceiver);
        for (AppModeListener listener : listeners)
            listener.onModeExit(this);
    }

    @Override
    public void registerListener(AppModeListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isActivityPaused() {
        // Answers with sessionFinished, which endSession sets to true when it finalizes a running
        // session.
        return sessionFinished;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("SessionTimerActivity", "Restore timer...");
        // Swaps the timer built at field initialisation for the saved one, so controller, stats
        // and listeners carry on. The keys must match onSaveInstanceState.
        this.timer = (ExposureTimer) savedInstanceState.get("TIMER");
        this.listeners = (HashSet<AppModeListener>) savedInstanceState.get("Listeners");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("SessionTimerActivity", "Save timer...");
        // The timer and the listener set are stored as Serializable, so everything they reference
        // must be serializable as well.
        outState.putSerializable("TIMER", (ExposureTimer) this.timer);
        outState.putSerializable("Listeners", (HashSet<AppModeListener>) this.listeners);
    }

    public void timerTweetButtonClicked(View v) {
        // Builds a share URL. The text gives the dose and a minute count equal to the dose divided
        // by the current rate amount; for example, 600 IU at a rate of 30 gives 20.
        @SuppressLint("DefaultLocale") String tweet = String.format("https://twitter.com/intent/tweet?text=%s&url=%s",
                urlEncode("I just got " + ((TotalDoseComputer) (((ExposureTimer) timer).host)).computeDose().value + " IUs of #VitaminD in "
                        + ((TotalDoseComputer) (((ExposureTimer) timer).host)).computeDose().value / ((TotalDoseComputer) (((ExposureTimer) timer).host))
                        .getRate().amount + " minutes ! Tracked and posted using @ExampleSunApp"), urlEncode("https://store.example/app/sun-tracker"));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tweet));
        List<ResolveInfo> matches = getPackageManager().queryIntentActivities(intent, 0);
        // An installed app whose package name starts with the matched prefix becomes the explicit
        // target; with several matches the last one wins.
        for (ResolveInfo info : matches)
            if (info.activityInfo.packageName.toLowerCase().startsWith("com.twitter")) {
                intent.setPackage(info.activityInfo.packageName);
            }
        startActivity(intent);
        finish();
    }

    public void doneClicked(View v) {
        finish();
    }

    @Override
    public void endSession() {
        ((DMinderApplication)this.getApplicationContext()).setTimerRunning(false);
        // Only a running session is finalized; otherwise the call goes straight to the tick, alarm
        // cancel and summary steps below.
        if (((ExposureTimer) timer).stats.active) {
            sessionFinished=true;
            ExposureTimer exposureTimer = (ExposureTimer) timer;
            TotalDoseComputer computer = (TotalDoseComputer) exposureTimer.host;
            SolarRateUpdateManager rateUpdateManager = computer.doseSource;
            // Stops the rate updates that addStateListener started; the resumed flag keeps every
            // start paired with one stop.
            if (rateUpdateManager.resumed) {
                rateUpdateManager.resumed = false;
                rateUpdateManager.unregisterReceiver();
            }
            // The final dose and end date are fixed on the computer before the timer is marked
            // inactive.
            computer.dose = computer.computeDose();
            computer.endDate = ClockKt.currentDate();
            TimerState timerData = exposureTimer.stats;
            timerData.active = false;
            SolarSession session;
            // Only a positive dose produces a stored session, built from the controller's user,
            // site and skin values and the timer's start time.
            if (timerData.doseProfile.value > 0) {
                SolarSession.SolarSessionBuilder builder = new SolarSession.SolarSessionBuilder();
                builder.user = exposureTimer.state.user;
                builder.site = exposureTimer.state.site;
                builder.percentageOfSkinExposed = exposureTimer.state.skinExposurePercent;
                builder.start = exposureTimer.startTime;
                builder.end = ClockKt.currentDate();
                builder.totalUnits = exposureTimer.stats.doseProfile;
                exposureTimer.session = new SolarSession(builder);
                DatabaseManager.getInstance().getSolarSessionDAO().save(exposureTimer.session);
                // Clearing startTime means confirmLeave no longer asks before leaving.
                exposureTimer.startTime = null;
                session = exposureTimer.session;
            } else {
                ExposureTimer.log.info("timer ended but no D generated, discarding session");
                session = null;
            }
            if (session != null && twitterShare != null)
                twitterShare.saveUvExposure(session);
        }
        ((ExposureTimer) timer).tick();
        // Burn warnings are cancelled while the timer fragment is still in the container, because
        // cancelBurnAlarm acts only on that fragment.
        cancelBurnAlarm();
        // Stored so that the next onCreate starts from this percentage.
        int lastSkinSetting = getSolarState().exposedSkin;
        Log.d("SessionTimerActivity", "storing last skin setting to preferences: " + lastSkinSetting);
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("LastSkinPercentageSetting", lastSkinSetting).commit();
        TimerSummaryFragment timerSummaryFragment = new TimerSummaryFragment();
        // The summary replaces the timer without a back-stack entry, so back cannot return to the
        // running timer.
        navigateTo(timerSummaryFragment, null);
    }

    /**
     * Cancels the burn-warning alarms of the shown timer fragment and marks them stopped. With any
     * other fragment shown, it only clears the application's running flag.
     */
    public final void cancelBurnAlarm() {
        ((DMinderApplication)this.getApplicationContext()).setTimerRunning(false);
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);

        if(f instanceof TimerFragment){
            TimerFragment timerFragment = (TimerFragment)f;
            Context context = timerFragment.getActivity();
            Intent backgroundIntent = new Intent(timerFragment.getString(R.string.burn_warning_foreground_action));
            // AlarmManager.cancel matches an equal PendingIntent, so the action and request code 0
            // must equal those used when the alarm was set.
            PendingIntent burnWarningForegroundAlarm = PendingIntent.getBroadcast(
                    context,
                    0,
                    backgroundIntent,
                    PendingIntent.FLAG_IMMUTABLE
            );
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(burnWarningForegroundAlarm);

            timerFragment.cancelBackgroundAlarms();
            timerFragment.alarmStopped=true;
        }

    }

    /**
     * A session needs some skin exposed and less than 100% overcast before the target screen is
     * shown.
     */
    public void timerSettingsNextButtonClicked(View v) {
        if (getSolarState().user == null) {
            UserDAO dao = DatabaseManager.getInstance().getUserDAO();
            getSolarState().user = dao.getOwner();
        }
        int exposedSkin = getSolarState().exposedSkin;
        int overcast = getSolarState().overcast;
        // Examples: skin 0 with overcast 100 gives "Cannot have a session with no skin exposed and
        // 100% overcast.", skin 0 alone ends after "no skin exposed.", and overcast 100 alone
        // gives "Cannot have a session with 100% overcast."
        if ((exposedSkin == 0) || (overcast == 100)) {
            String validationError = "Cannot have a session";
            if (exposedSkin == 0) {
                validationError += " with no skin exposed";
                if (overcast == 100)
                    validationError += " and ";
            } else if (overcast == 100)
                validationError += " with ";
            if (overcast == 100)
                validationError += "100% overcast";
            validationError += ".";
            // The dialog cannot be cancelled, and its button only dismisses it, so the user stays
            // on the settings screen.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("Session Validation")
                    .setMessage(validationError)
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).create();
            dialog.show();
        } else {
            // The settings fragment goes on the back stack, so back from the target screen returns
            // to it.
            navigateTo(new TimerTargetFragment(),getSupportFragmentManager().findFragmentById(R.id.container));
        }
    }

    /**
     * Replaces whatever the container holds. Only when current is given is the step added to the
     * back stack, named after current's class.
     */
    public final void navigateTo(Fragment fragment, Fragment current){
        Log.i("SessionTimerActivity", "navigate to " + fragment.getClass());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        if(current!=null)
            fragmentTransaction.addToBackStack(current.getClass().getSimpleName());
        fragmentTransaction.commit();

    }

    /**
     * Display listeners are kept on the timer's own list, not in this activity.
     */
    @Override
    public void addDisplayListener(TimerListener listener) {
        ((ExposureTimer) timer).listeners.add(listener);
    }

    @Override
    public void removeDisplayListener(TimerListener listener) {
        ((ExposureTimer) timer).listeners.remove(listener);
    }

    /**
     * stats carries progress such as active, dose, rate and elapsed time, while the controller
     * carries the inputs.
     */
    @Override
    public TimerState getTimerData() {
        return ((ExposureTimer) timer).stats;
    }

    @Override
    public TimerController getSolarState() {
        return ((ExposureTimer) timer).controller;
    }

    @Override
    public void setTimerRunning(boolean b) {
        Log.i("SessionTimerActivity", "count down changed " + b);
        // Progress fires only on a real change, so repeated calls with the same value stay silent.
        if (b == ((ExposureTimer) timer).stats.countingDown) {
            return;
        } else {
            ((ExposureTimer) timer).stats.countingDown = b;
            ((ExposureTimer) timer).fireEvent(TimerEvent.Progress);
        }
    }

    @Override
    public void setConditions(SolarConditions sc) {
        // Going through runOnUiThread means the controller and fragments are touched on the UI
        // thread, whatever thread the caller runs on.
        this.runOnUiThread(new ConditionsUpdater(this, sc));
    }

    @Override
    public void onPercentageChanged(int newSpf) {
        TimerController timerController = getSolarState();
        timerController.exposedSkin = newSpf;
        timerController.handleTimerEvent(TimerEvent.ExposedSkin);
    }

    @Override
    public void onOvercastChanged(int overcastPercent) {
        TimerController calculator = getSolarState();
        calculator.overcast = overcastPercent;
        calculator.handleTimerEvent(TimerEvent.Overcast);
    }

    /**
     * Starts a session for the chosen target. It records the target, marks the timer active, sets
     * and possibly back-dates the start, credits the dose for any back-dated gap, starts rate
     * updates, ticks once and shows the timer.
     */
    @Override
    public void addStateListener(DoseEntry doseEntry) {
        ((ExposureTimer) timer).controller.targetOverride = doseEntry;
        ((ExposureTimer) timer).controller.handleTimerEvent(TimerEvent.Target);
        ExposureTimer exposureTimer = (ExposureTimer) timer;
        exposureTimer.stats.active = true;
        exposureTimer.startTime = ClockKt.currentDate();
        // The start offset is in minutes (see TimerSettingsFragment).
        if (exposureTimer.controller.startOffset > 0) {
            // move the start back by the offset in minutes, but never before the earliest allowed start
            DateBuilder calendar = new DateBuilder();
            // Example: an offset of 30 at 10:00 gives 09:30, and if earliestStart is 09:45 the
            // start is clamped to 09:45.
            calendar.start(ClockKt.currentDate());
            calendar.addMinutes(exposureTimer.controller.startOffset * -1);
            if ((exposureTimer.startTime = calendar.build()).before(exposureTimer.earliestStart)) {
                exposureTimer.startTime = exposureTimer.earliestStart;
            }
        }
        // tick() counts the elapsed time from lastStart.
        exposureTimer.lastStart = exposureTimer.startTime;
        TimerState timerData = exposureTimer.stats;
        // Dose and rate are reset so nothing carries over from an earlier session on the same
        // timer.
        timerData.doseProfile = new IntHolder(0);
        timerData.rate = ((TotalDoseComputer) exposureTimer.host).getRate();
        Date startTime = exposureTimer.startTime;
        TotalDoseComputer computer = (TotalDoseComputer) exposureTimer.host;
        computer.startDate = startTime;
        // startDate and lastDate both begin at the possibly back-dated start.
        computer.lastDate = startTime;
        computer.dose = new IntHolder(0);
        computer.rate = new GenerationRate(0);
        Date now = ClockKt.currentDate();
        Log.i("totalComputer", "now : " + now);
        // Example: a 09:45 start at 10:00 gives 900000 ms, which is 15 minutes, so the backfill
        // runs if conditions are stored. With no offset the elapsed time is near zero and the
        // backfill is skipped.
        double elapsedMillis = Math.abs(now.getTime() - startTime.getTime());
        // a start at least a minute in the past gets the dose for that period, using the conditions at its midpoint
        if (elapsedMillis / 60000.0 >= 1.0
                && (computer.conditions = LocationStorage.getConditions(computer.doseSource.context)) != null) {
            Date computedAt = ClockKt.currentDate();
            double startMillis = computer.startDate.getTime();
            double offsetMillis = computedAt.getTime() - computer.startDate.getTime();
            // Example: a start of 09:45 and now 10:00 give a midpoint of 09:52:30, and the sun
            // position at that moment stands for the whole gap.
            Date midpoint = new Date(Math.round(offsetMillis * 0.5 + startMillis));
            SolarCalculator calculator = new SolarCalculator();
            SolarConditions currentConditions = computer.conditions;
            SolarConditions midConditions = calculator.calculateInZone(midpoint, currentConditions.timeZone, currentConditions.location);
            // The last measured UV index, if any, is attached to the midpoint conditions together
            // with its measurement time.
            UviResult result = LocationStorage.getLastUviResult(computer.context);
            if (result != null) {
                UVIndexSample.UVIndexSampleBuilder builder = new UVIndexSample.UVIndexSampleBuilder();
                builder.value = result.getUvIndex();
                builder.takenAt = new Date(result.getTime());
                midConditions.uvSample = new UVIndexSample(builder);
            }
            // The site's angle becomes the midpoint value only while the rate is computed and is
            // then restored, so the live rate source keeps the current angle.
            double currentAngle = computer.rateSource.site.getCurrentElevationAngle();
            computer.rateSource.site.setCurrentElevationAngle(midConditions.elevationAngle);
            computer.rate = new UvDoseCalculator(computer.rateSource).computeDose();
            Log.d("TotalDWithVarRateComp", "computed rate for prior period: " + computer.rate);
            computer.rateSource.site.setCurrentElevationAngle(currentAngle);
            computer.dose = computer.computeDose();
            Log.i("TotalDWithVarRateComp", "elevation angle:" + midConditions.elevationAngle + " (now=" + currentAngle + ")");
            Log.i("TotalDWithVarRateComp", "Total D for offset time " + computer.dose.value + " (rate=" + computer.rate.amount + ")");
            // lastDate moves to now once the gap's dose has been counted.
            computer.lastDate = ClockKt.currentDate();
        }
        SolarRateUpdateManager rateUpdateManager = computer.doseSource;
        // Rate updates start only once: the receiver is registered, the flag is set and a
        // background thread runs RateUpdateRunnable. endSession and onDestroy clear the flag and
        // unregister.
        if (!rateUpdateManager.resumed) {
            rateUpdateManager.registerReceiver();
            rateUpdateManager.resumed = true;
            new Thread(new RateUpdateRunnable(rateUpdateManager)).start();
        }
        exposureTimer.tick();
        // The timer is shown without a back-stack entry; while startTime is set, back asks for
        // confirmation instead of popping.
        navigateTo(new TimerFragment(), null);
    }

    @Override
    public void openSkinSettings(Fragment current) {
        // The picker opens at the current value, and changes come back through the listener
        // interfaces this activity implements.
        ExposedSkinFragment exposedSkinFragment = new ExposedSkinFragment();
        exposedSkinFragment.percentage = getSolarState().exposedSkin;
        navigateTo(exposedSkinFragment, current);
    }

    @Override
    public void openOvercastSettings(Fragment current) {
        OvercastFragment overcastFragment = new OvercastFragment();
        overcastFragment.initialOvercast = getSolarState().overcast;
        navigateTo(overcastFragment, current);
    }

    /**
     * Three cases: a started session asks first (yes finishes through ActivityFinishListener), an
     * ended session finishes at once, and otherwise back pops one screen or finishes when none is
     * stacked.
     */
    public final boolean confirmLeave() {
        if (((ExposureTimer) timer).startTime != null)
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.confirmation_title)).setMessage(getString(R.string.cancel_session_confirmation))
                    .setPositiveButton(getString(R.string.dialog_yes), new ActivityFinishListener(this))
                    .setNegativeButton(getString(R.string.dialog_no), null).show();
        else if (sessionFinished)
            finish();
        else {
            if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                // popBackStack throws if state has already been saved; the error is only logged
                // and the screen stays.
                try {
                    getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    Log.e("SessionTimerActivity", "onBackPressed", e);
                }
            } else finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        confirmLeave();
    }

    @Override
    public void onDestroy() {
        if (twitterShare != null)
            twitterShare.disconnect();
        // On a configuration change the new activity takes over the same timer and its updates.
        SolarRateUpdateManager rateUpdateManager = ((TotalDoseComputer) ((ExposureTimer) timer).host).doseSource;
        // Rate updates are stopped only when this timer will not continue in a recreated activity.
        if (rateUpdateManager.resumed && !isChangingConfigurations()) {
            rateUpdateManager.resumed = false;
            rateUpdateManager.unregisterReceiver();
        }
        // Restores the locale saved in onCreate.
        Locale.setDefault(savedLocale);
        super.onDestroy();
    }

    /**
     * Runs on each timer tick. It advances the timer, decides whether the session is over and, if
     * so, ends it and may sound the alarm.
     */
    @Override
    public void onTimerTick() {
        AudioManager audioManager;

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        String notificationsSettingKey = getString(R.string.switch_mode_from_silent_to_ringing_during_the_session);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ((ExposureTimer) this.timer).tick();

        ExposureTimer timer = (ExposureTimer) this.timer;
        DoseEntry target = timer.controller.targetOverride;
        boolean sessionOver;
        // kind 2 targets a dose in IU, any other kind a duration in minutes
        if (target != null && (target.minutes == 2
                ? timer.stats.doseProfile.value >= target.dose
                : timer.stats.elapsedMillis >= target.dose * 60000.0)) {
            sessionOver = true;
        } else {
            // Without a reached target, the session still ends once lastTick, the end of the
            // conditions window, has passed or the dose reaches IU_MAX.
            boolean endReached = timer.lastTick != null && timer.lastTick.before(ClockKt.currentDate());
            sessionOver = endReached || timer.stats.doseProfile.value >= IU_MAX;
        }

        if (sessionOver) {
            // endSession runs first, so the summary is already shown when the alarm sounds.
            endSession();
            //play alarm only if ringer mode is set to ring or if SessionTimer is set to enable notification playing
            if (audioManager == null) {
                return;
            }
            if((audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) ||
                    preferences.getBoolean(notificationsSettingKey,true)
            ){
                // playAlarmSound may switch the ringer from silent or vibrate to normal, and the
                // flags it sets decide which mode is put back right after.
                playAlarmSound();
                //restore mode from ring to old state if any
                if(this.ringerWasSilent)
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                else if( this.ringerWasVibrate)
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

            }

        }
    }

    /**
     * Plays the raw alarm resource on the music stream after muteRingerForSession has run. A load
     * failure is only printed, so no sound plays but the session flow goes on.
     */
    public final void playAlarmSound() {
        try {
            muteRingerForSession();

            MediaPlayer mp = new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.alarm);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mp.setOnCompletionListener(MediaCompletionListener.INSTANCE);
            // prepare is synchronous, so start can follow it directly.
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBurnWarningShown() {
        playAlarmSound();
    }

    /**
     * Switches the ringer from silent or vibrate to normal so the alarm can be heard, and records
     * the old mode in the ringerWas flags.
     */
    public final void muteRingerForSession() {
        AudioManager audioManager = null;
        Boolean allowRingModeChange = Boolean.TRUE;
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        String notificationsSettingKey = getString(R.string.switch_mode_from_silent_to_ringing_during_the_session);
        // The change is allowed only when the preference is on (true by default) and an
        // AudioManager exists. From API 23, notification policy access must also be granted.
        if ((PreferenceManager.getDefaultSharedPreferences(this).getBoolean(notificationsSettingKey, true) &&
                (audioManager != null))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if ((!allowRingModeChange) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    if ((notificationManager != null) &&
                            !notificationManager.isNotificationPolicyAccessGranted()) {
                        Log.d("SessionTimerActivity", "permission not granted for changing ring mode");
                        allowRingModeChange = Boolean.FALSE;
                    }
                }
            }
        } else
            allowRingModeChange = Boolean.FALSE;

        if (allowRingModeChange) {
            Log.d("SessionTimerActivity", "switching to ring mode..");
            // Normal mode needs no change, and any other mode is left untouched.
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT: {
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    this.ringerWasSilent=true;
                }break;
                case AudioManager.RINGER_MODE_NORMAL:break;
                case AudioManager.RINGER_MODE_VIBRATE:{
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    this.ringerWasVibrate=true;
                } break;
            }
        }

    }

}
