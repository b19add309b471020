package app.click;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.privelor.dminder.NavigationDrawerFragment;

/**
 * Drawer toggle triggered by the drawer opening/closing.
 */
public class DrawerToggle extends f.c_2 {

    public final NavigationDrawerFragment fragment;

    public DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
                        Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void c(View drawerView) {
        // Progress is set before the fragment check, so the toggle updates even when fragment.L()
        // is false.
        f(1.0F);
        if (f) {
            a.d(h);
        }
        if (!fragment.L()) {
            return;
        }

        // The preference is written only the first time, while userLearnedDrawer is still false.
        if (!fragment.userLearnedDrawer) {
            // Remember that the user has opened the drawer.
            fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(fragment.u());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        // Same final call as d(), skipped when fragment.L() is false.
        fragment.u().Z();
    }

    @Override
    public void d(View drawerView) {
        // Mirror of c(), which sets progress 1.
        f(0.0F);
        if (f) {
            a.d(g);
        }
        if (!fragment.L()) {
            return;
        }

        fragment.u().Z();
    }
}
