/*
 * A shared observer that ignores every change, for registrations that need no reaction.
 */
package app.bloodtest;

import androidx.lifecycle.Observer;

public final class ListObserver implements Observer {

    public static final ListObserver INSTANCE = new ListObserver();

    @Override
    public final void onChanged(Object t) {
        // Nothing to do on change.
    }
}
