/*
 * Tracks two resolution phases, location and solar conditions, through one process-wide instance,
 * each phase holding a state and the time it was last set. Setting a phase to a different state
 * posts a change event on the shared bus so listeners can re-read the phases.
 */
package com.privelor.dminder.status;

import com.privelor.dminder.events.SolarConditionResolutionStatusChangedEvent;
import com.privelor.dminder.utils.BusProvider;

import java.util.Date;

public class SolarConditionResolutionStatus {

    public static enum State {NOT_STARTED, IN_PROGRESS, SUCCESS, FAILED}

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance, so every caller of instance() sees the same two phase objects.
     */
    private static SolarConditionResolutionStatus INSTANCE = new SolarConditionResolutionStatus();

    private PhaseStatus locationStatus = new PhaseStatus();
    private PhaseStatus solarConditionStatus = new PhaseStatus();

    private SolarConditionResolutionStatus() {}

    public static SolarConditionResolutionStatus instance() {
        return INSTANCE;
    }

    public PhaseStatus locationStatus() {
        return locationStatus;
    }
    public PhaseStatus solarConditionStatus() {
        return solarConditionStatus;
    }

    public PhaseStatus getCurrentStatus() {
        return null;
    }

    public static class PhaseStatus {

        /**
         * A phase made with the no-argument constructor starts NOT_STARTED with a null date until
         * setState is called.
         */
        private State state = State.NOT_STARTED;
        private Date date;

        public PhaseStatus() {}

        public PhaseStatus(State state) {
            this.state = state;
            this.date = new Date();
        }

        public State getState() {
            return state;
        }
        public void setState(State state) {
            State previousState = this.state;
            this.state = state;
            // The date is refreshed on every call, but the event is posted only on a real change,
            // so SUCCESS set again to SUCCESS updates the time silently.
            this.date = new Date();
            if (previousState != state) {
                BusProvider.instance().post(new SolarConditionResolutionStatusChangedEvent());
            }
        }

        public Date getDate() {
            return date;
        }

        public boolean isSuccess() {
            return state == State.SUCCESS;
        }
        /**
         * NOT_STARTED and IN_PROGRESS both count as unfinished; only SUCCESS or FAILED end a
         * phase.
         */
        public boolean isFinished() {
            return isSuccess() || isFailed();
        }
        public boolean isFailed() {
            return state == State.FAILED;
        }
    }

}
