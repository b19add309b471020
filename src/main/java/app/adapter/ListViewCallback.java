package app.adapter;

import android.widget.AbsListView;

/**
 * Callback that receives an {@link AbsListView}.
 */
public interface ListViewCallback {

    /**
     * A single abstract method, so a lambda can implement it.
     */
    void bindListView(AbsListView listView);
}
