/*
 * Shows the dose history screen. On first creation it adds DosesListFragment under the tag
 * "DosesListFragment", and the activity uses that tag to reload the list whenever the toolbar
 * title is refreshed. A one-time coach mark appears for an owner who has recorded vitamin D in the
 * last 90 days. Menu items and the fragment's callbacks both lead to adding a solar session or a
 * supplement dose. A solar session can be added only when the stored conditions have a window.
 * Each resume posts a delayed premium-status check.
 */
package com.privelor.dminder.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privelor.dminder.DMinderBaseActivity;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.home.AddSupplementDoseActivity;
import com.privelor.dminder.model.User;
import com.privelor.dminder.solar.AddSolarSessionActivity;

import coachmark.CoachMarkClickListener;

import app.solar.SolarConditions;

import app.billing.PremiumStatusCheck;

import storage.LocationStorage;

public class DosesListActivity extends DMinderBaseActivity implements DosesListFragment.AddDosesClickListener {

    /**
     * Refreshing the title also reloads the fragment's doses, found by the tag used when it was
     * added.
     */
    @Override
    public void updateToolbarTitle() {
        super.updateToolbarTitle();

        DosesListFragment fragment = (DosesListFragment) getSupportFragmentManager().findFragmentByTag("DosesListFragment");
        if (fragment != null) {
            fragment.loadDoses();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared database is created here only if no earlier screen has set it.
        if(DatabaseManager.getInstance().getDatabase()==null) {
            DatabaseManager.getInstance().setDatabase(new SQLiteDatabaseClient(this));
        }

        setContentView(R.layout.activity_doses_list);

        String HAS_SEEN_GUIDE_KEY = "hasSeenHistoryGuide";

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        boolean hasSeenGuide = settings.getBoolean(HAS_SEEN_GUIDE_KEY, false);

        if(!hasSeenGuide) {
            User user = DatabaseManager.getInstance().getUserDAO().getOwner();

            // The guide is shown only when an owner exists and either solar sessions or supplement
            // doses gave more than zero D over the last 90 days.
            boolean showGuide = (user != null &&
                    (DatabaseManager.getInstance().getSolarSessionDAO().amountOfDForLastNDays(user, 90).value > 0 ||
                            DatabaseManager.getInstance().getSupplementDoseDAO().amountOfDForLastNDays(user, 90).value > 0));

            if(showGuide) {

                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.history_coach_view);
                dialog.setCanceledOnTouchOutside(true);
                dialog.findViewById(R.id.historyCoachMarkView).setOnClickListener(new CoachMarkClickListener(this, dialog));
                dialog.show();
                // The flag is saved only when the guide was actually shown, so an owner with no
                // recent doses sees it later; commit writes synchronously.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(HAS_SEEN_GUIDE_KEY, true).commit();
            }
        }

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            DosesListFragment fragment = new DosesListFragment();
            transaction.add(R.id.container, fragment, "DosesListFragment");
            transaction.commit();
        }
        selectNavigationItem(3);



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the drawer is closed, this refreshes the title and returns true without inflating a
        // menu through the superclass.
        if (!drawerFragment.isDrawerOpen()) {
            updateToolbarTitle();
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    public final void addSession() {
        SolarConditions conditions = LocationStorage.getConditions(this);
        // A session can be added only when the stored conditions have a window; otherwise an alert
        // is shown instead.
        if (conditions.hasWindow()) {
            Intent intent = new Intent(this, AddSolarSessionActivity.class);
            intent.putExtra("currentConditions", conditions);
            startActivity(intent);
        } else {
            // The alert has only a dismiss button and takes no further action.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.no_D_available_alert))
                    .setMessage(getString(R.string.no_D_available))
                    .setNegativeButton(getString(R.string.dialog_no), null)
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_add_session:
                this.addSession();
                return true;
            case R.id.action_add_supplement_dose:
                startActivity(new Intent(this, AddSupplementDoseActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = getApplicationContext();

        // The premium check runs 250 ms after each resume, on a handler created on the calling
        // thread.
        int delay = 250; // milliseconds

        Handler handler = new Handler();
        handler.postDelayed(new PremiumStatusCheck(context), delay);
    }

    /**
     * The fragment's add callbacks go through the same paths as the menu actions.
     */
    @Override
    public void onAddSession() {
        addSession();
    }

    @Override
    public void onAddSupplementDose() {
        startActivity(new Intent(this, AddSupplementDoseActivity.class));
    }
}
