/*
 * Keeps two process-wide status values in a singleton, one for location permission and one for
 * conditions lookup. Each StatusValue is idle, done or failed. setState posts a
 * SolarConditionResolutionStatusChangedEvent on SharedInstanceHolder.instance only when the state
 * really changes, whereas the int constructor sets a state without posting.
 */
package com.privelor.dminder.status;

import java.util.Date;

import com.privelor.dminder.events.SolarConditionResolutionStatusChangedEvent;

import geo.util.SharedInstanceHolder;

public class LocationStatuses {
    public static final LocationStatuses INSTANCE = new LocationStatuses();

    public final StatusValue permissionStatus = new StatusValue();
    public final StatusValue conditionsStatus = new StatusValue();

    public static class StatusValue {
        public static final int STATE_IDLE = 1;
        public static final int STATE_DONE = 3;
        public static final int STATE_FAILED = 4;

        public int state = STATE_IDLE;

        @SuppressWarnings("UnusedDeclaration")
        public StatusValue() {
        }

        /**
         * Callers use this to build a local override without notifying subscribers.
         */
        public StatusValue(final int state) {
            this.state = state;
            new Date();
        }

        public boolean isFailed() {
            return state == STATE_FAILED;
        }

        public boolean isDone() {
            return state == STATE_DONE;
        }

        public void setState(final int state) {
            int oldState = this.state;
            this.state = state;
            new Date();
            // Setting the same state twice, for example DONE then DONE, posts nothing, which keeps
            // subscribers from rerunning their checks needlessly.
            if (oldState != state) {
                SharedInstanceHolder.instance.post(new SolarConditionResolutionStatusChangedEvent());
            }
        }
    }
}
