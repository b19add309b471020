/*
 * Hosts the UV measurement screen. It sets up the toolbar with an up arrow, adds a
 * PlaceholderFragment on first creation only, and gives NavigationManager the first chance to
 * handle both back and up. It closes itself when a "UVI_MEASURE_FINISHED" broadcast arrives. The
 * receiver for that broadcast is registered in onPostResume and unregistered in onPause, so it is
 * active only while the activity is in the foreground.
 */
package com.privelor.dminder.solar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privelor.dminder.NavigationManager;
import com.privelor.dminder.R;

public class UviMeasureActivity extends AppCompatActivity {

    public final NavigationManager backNavigation = new NavigationManager(this);
    public final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when NavigationManager does not handle the key.
        if (!backNavigation.onBackKeyPressed()) {
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uvi_measure);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getTitle());
            getDelegate().setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // When the activity is recreated, the fragment manager restores the fragment it already
        // has, so adding one again here would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.container, new PlaceholderFragment());
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up is consumed only when NavigationManager handles it; otherwise it falls through to
            // the superclass.
            if (backNavigation.onBackKeyPressed()) {
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Exceptions are swallowed so that a pause without a matching registration does not
            // crash.
            unregisterReceiver(finishReceiver);
        } catch (Exception ignored) {}
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        IntentFilter filter = new IntentFilter("UVI_MEASURE_FINISHED");
        // Registered on every resume to pair with the unregister in onPause.
        ContextCompat.registerReceiver(this, finishReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Only inflates fragment_uvi_measure_placeholder; it has no logic of its own.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_uvi_measure_placeholder, container, false);
        }
    }
}
