package doses;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.privelor.dminder.history.DosesAdapter;
import com.privelor.dminder.history.DosesListFragment;
import com.privelor.dminder.model.Dose;

/**
 * Swiping a dose row marks it pending: the row shows its undo button, and unless undo is pressed
 * (UndoDeleteListener) the dose is removed after PENDING_REMOVAL_TIMEOUT.
 */
public class DosesSwipeCallback extends ItemTouchHelper.SimpleCallback {
    /**
     * In milliseconds, as passed to postDelayed.
     */
    public static final int PENDING_REMOVAL_TIMEOUT = 3000;
    public final DosesListFragment fragment;

    public DosesSwipeCallback(DosesListFragment fragment, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * A row already showing undo can't be swiped again.
     */
    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        DosesAdapter adapter = (DosesAdapter) recyclerView.getAdapter();
        int position = viewHolder.getAdapterPosition();
        if (adapter == null || position == RecyclerView.NO_POSITION
                || adapter.pendingRemovals.contains(adapter.doses.get(position))) {
            return 0;
        }
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        final DosesAdapter adapter = (DosesAdapter) fragment.dosesRecyclerView.getAdapter();
        int position = viewHolder.getAdapterPosition();
        if (adapter == null || position == RecyclerView.NO_POSITION) return;
        final Dose dose = adapter.doses.get(position);
        if (adapter.pendingRemovals.contains(dose)) return;
        adapter.pendingRemovals.add(dose);
        // this will redraw the row in "undo" state
        adapter.notifyItemChanged(position);
        // The index is looked up when the runnable runs, because other removals may have moved
        // the dose.
        Runnable pendingRemovalRunnable = new Runnable() {
            @Override
            public void run() {
                adapter.pendingRemovalRunnables.remove(dose);
                int index = adapter.doses.indexOf(dose);
                if (index >= 0) adapter.removeAt(index);
            }
        };
        adapter.undoHandler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
        adapter.pendingRemovalRunnables.put(dose, pendingRemovalRunnable);
    }
}
