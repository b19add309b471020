package doses;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.privelor.dminder.R;
import com.privelor.dminder.history.DosesListFragment;

/**
 * Hides the add buttons while the history list scrolls down and shows them again when it scrolls
 * up, so they don't cover the last rows.
 */
public class DosesScrollListener extends RecyclerView.OnScrollListener {
    public final DosesListFragment fragment;

    public DosesScrollListener(DosesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        View view = fragment.getView();
        if (view == null || dy == 0) return;
        int visibility = dy > 0 ? View.GONE : View.VISIBLE;
        view.findViewById(R.id.action_add_session).setVisibility(visibility);
        view.findViewById(R.id.action_add_supplement_dose).setVisibility(visibility);
    }
}
