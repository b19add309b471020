package app.click;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.privelor.dminder.NavigationDrawerFragment;

/**
 * Drawer toggle triggered by the drawer opening/closing.
 */
public class DrawerToggle extends ActionBarDrawerToggle {

    public final NavigationDrawerFragment fragment;

    public DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
                        Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The toggle updates before the fragment check, so it does so even when the fragment is
        // not added.
        super.onDrawerOpened(drawerView);
        if (!fragment.isAdded()) {
            return;
        }

        // The preference is written only the first time, while userLearnedDrawer is still false.
        if (!fragment.userLearnedDrawer) {
            // Remember that the user has opened the drawer.
            fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(fragment.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        // Same final call as onDrawerClosed(), skipped when the fragment is not added.
        fragment.getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Mirror of onDrawerOpened().
        super.onDrawerClosed(drawerView);
        if (!fragment.isAdded()) {
            return;
        }

        fragment.getActivity().invalidateOptionsMenu();
    }
}
