/*
 * Runnable that loads one work entry by id and, if it exists and is constrained, adds it to the
 * tracker's map p and collection q, then passes q to r.b. All three steps run while holding the
 * tracker's lock object m.
 */
package work;

import androidx.work.impl.WorkDatabase;

import model.WorkEntry;
import model.WorkEntryDaoImpl;

public class ForegroundStateUpdater implements Runnable {
    public final androidx.work.impl.foreground.a_2 foregroundTracker;
    public final WorkDatabase workDatabase;
    public final String workSpecId;

    public ForegroundStateUpdater(androidx.work.impl.foreground.a_2 tracker, WorkDatabase database, String workSpecId) {
        this.foregroundTracker = tracker;
        this.workDatabase = database;
        this.workSpecId = workSpecId;
    }

    @Override
    public void run() {
        WorkEntry workEntry = ((WorkEntryDaoImpl) this.workDatabase.q()).findById(this.workSpecId);
        // A missing or unconstrained entry leaves the tracker untouched.
        if (workEntry != null && workEntry.isConstrained()) {
            // The put, add and r.b call run together under m, so other code locking m never sees p
            // and q out of step.
            synchronized (this.foregroundTracker.m) {
                this.foregroundTracker.p.put(this.workSpecId, workEntry);
                this.foregroundTracker.q.add(workEntry);
                androidx.work.impl.foreground.a_2 tracker = this.foregroundTracker;
                tracker.r.b(tracker.q);
            }
        }
    }
}
