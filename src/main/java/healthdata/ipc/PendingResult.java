/*
 * Memberless marker for a result still to arrive, typed to Limit or a subtype.
 */
package healthdata.ipc;

import app.health.Bounds.Limit;

public interface PendingResult<T extends Limit> {
}
