/*
 * Swaps fragments inside one container of an activity, which defaults to R.id.container, and
 * handles the back key using the fragment back stack. Both navigateTo forms replace whatever is in
 * the container and commit with state loss allowed, so a commit made after the activity has saved
 * its state does not throw. The back-stack entry is named after the simple class name of either a
 * given fragment or the fragment being replaced. onBackKeyPressed pops one entry and tells the
 * caller whether it consumed the key.
 */
package com.privelor.dminder;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class NavigationManager {

    private AppCompatActivity activity;
    private int containerViewId = R.id.container;

    public NavigationManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    public NavigationManager(AppCompatActivity activity, int containerViewId) {
        this.activity = activity;
        this.containerViewId = containerViewId;
    }

    public void navigateTo(Fragment newFragment, Fragment backStackFragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerViewId, newFragment);
        // A null argument means no back-stack entry is added. The given fragment only supplies the
        // entry's name and is not itself added to the container.
        if (backStackFragment != null) {
            transaction.addToBackStack(backStackFragment.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    public void navigateTo(Fragment newFragment, boolean useBackStack) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerViewId, newFragment);
        if (useBackStack) {
            // The label comes from the fragment now in the container, or is null if none is
            // there.
            Fragment current = activity.getSupportFragmentManager().findFragmentById(containerViewId);
            transaction.addToBackStack(current != null ? current.getClass().getSimpleName() : null);
        }
        transaction.commitAllowingStateLoss();
    }

    public boolean onBackKeyPressed() {
        // Returns false when the stack is empty, which leaves the key to the caller. When there
        // was an entry it returns true, even if popping it failed.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() != 0) {
            try {
                // The pop runs at once, not later. Any exception it throws is logged and
                // swallowed, so the key still counts as handled.
                activity.getSupportFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                Log.e("NavigationManager", "onBackPressed", e);
            }
            return true;
        }
        return false;
    }

}
