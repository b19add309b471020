/*
 * Wraps a NavigationDrawerFragment so that syncing its drawer toggle with the drawer's state can
 * be queued as a Runnable and run later.
 */
package app.click;

import com.privelor.dminder.NavigationDrawerFragment;

/**
 * Calls syncState() on the fragment's drawer toggle.
 */
public class DrawerRunnable implements Runnable {

    public final NavigationDrawerFragment fragment;

    public DrawerRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        // drawerToggle is read when run() executes, not at construction, so it must be set by
        // then.
        fragment.drawerToggle.syncState();
    }
}
