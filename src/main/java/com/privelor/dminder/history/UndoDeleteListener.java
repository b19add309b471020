package com.privelor.dminder.history;

import android.view.View;

import com.privelor.dminder.model.Dose;

/**
 * Undo button handler for a dose that is waiting to be deleted.
 */
public class UndoDeleteListener implements View.OnClickListener {
    public final DosesAdapter adapter;
    public final Dose dose;

    public UndoDeleteListener(DosesAdapter adapter, Dose dose) {
        this.adapter = adapter;
        this.dose = dose;
    }

    @Override
    public void onClick(View v) {
        // user wants to undo the removal, let's cancel the pending task
        Runnable pendingRemovalRunnable = adapter.pendingRemovalRunnables.get(dose);
        // The runnable is removed from both the map and the handler, so the deletion never runs.
        // It is null when none was scheduled.
        adapter.pendingRemovalRunnables.remove(dose);
        if (pendingRemovalRunnable != null) adapter.undoHandler.removeCallbacks(pendingRemovalRunnable);
        // Once the dose is out of pendingRemovals, the row binds its normal content again.
        adapter.pendingRemovals.remove(dose);
        // this will rebind the row in "normal" state
        adapter.notifyItemChanged(adapter.doses.indexOf(dose));
    }
}
