/*
 * Hosts the reports screen: it adds one tagged reports fragment on a fresh start, refills that
 * fragment's gauges whenever the base activity refreshes content, and on each resume posts a
 * premium status check to run 250 ms later on the main thread's handler.
 */
package com.privelor.dminder.statistics;

import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentManager;

import app.billing.PremiumStatusCheck;
import app.report.ReportsFragment;

import com.privelor.dminder.DMinderBaseActivity;
import com.privelor.dminder.R;

public class ReportsActivity extends DMinderBaseActivity {

    @Override
    public void refreshContent() {
        super.refreshContent();
        // The tag lookup finds the fragment added in onCreate; if it isn't attached yet, the
        // refresh simply skips it.
        ReportsFragment reportsFragment = (ReportsFragment)getSupportFragmentManager().findFragmentByTag(ReportsFragment.TAG);
        if (reportsFragment != null) {
            reportsFragment.populateGauges(reportsFragment.getActivity().getLayoutInflater());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        // After recreation the fragment manager restores the fragment on its own, so adding it
        // again here would stack a duplicate.
        if (savedInstanceState == null) {
            final FragmentManager fmanager = getSupportFragmentManager();
            fmanager.beginTransaction()
                    .add(R.id.container, new ReportsFragment(), ReportsFragment.TAG)
                    .commit();
        }
        selectNavigationItem(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(
                new PremiumStatusCheck(getApplicationContext()),250);
    }
}
