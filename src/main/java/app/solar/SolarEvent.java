/*
 * Models a dated solar event at a pair of coordinates. Elevation and time events extend the base
 * directly, and a DerivedEvent group holds time, noon, elevation and angle variants. Every
 * constructor chains to the base with a null Kotlin DefaultConstructorMarker, which the base
 * ignores. The concrete constructors reject null coordinates through
 * Intrinsics.checkNotNullParameter, while a null date is accepted.
 */
package app.solar;

import java.io.Serializable;
import java.util.Date;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public abstract class SolarEvent implements Serializable {

    public final Coordinates coordinates;
    public final Date date;

    /**
     * The marker argument only distinguishes this constructor's signature and is never read.
     */
    public SolarEvent(Coordinates coordinates, Date date, DefaultConstructorMarker marker){

        this.coordinates = coordinates;
        this.date = date;
    }

    public final static class ElevationEvent extends SolarEvent{

        public final double elevation;

        public ElevationEvent(Coordinates coordinates, Date date, double elevation) {
            super(coordinates, date, null);
            // The null check runs after the super call, so null coordinates throw only after the
            // base fields were assigned.
            Intrinsics.checkNotNullParameter(coordinates, "coordinates");

            this.elevation = elevation;
        }
    }


    public final static class TimeEvent extends SolarEvent{
        public TimeEvent(Coordinates coordinates, Date date) {
            super(coordinates, date, null);
            Intrinsics.checkNotNullParameter(coordinates, "coordinates");
        }
    }


    /**
     * Abstract grouping whose own constructor does no null check, leaving that to each concrete
     * subclass.
     */
    public static abstract class DerivedEvent extends SolarEvent{
        public DerivedEvent(Coordinates coordinates, Date date, DefaultConstructorMarker marker) {
            super(coordinates, date, null);
        }

        public static final class DerivedTimeEvent extends DerivedEvent {

            public DerivedTimeEvent(Coordinates coordinates, Date date) {
                super(coordinates, date, null);
                Intrinsics.checkNotNullParameter(coordinates, "coordinates");
            }
        }

        public static final class DerivedNoonEvent extends DerivedEvent {

            public DerivedNoonEvent(Coordinates coordinates, Date date) {
                super(coordinates, date, null);
                Intrinsics.checkNotNullParameter(coordinates, "coordinates");
            }
        }

        public static final class DerivedElevationEvent extends DerivedEvent {

            public final double elevation;

            public DerivedElevationEvent(Coordinates coordinates, Date date, double elevation) {
                super(coordinates, date, null);
                Intrinsics.checkNotNullParameter(coordinates, "coordinates");
                this.elevation = elevation;
            }
        }

        public static final class DerivedAngleEvent extends DerivedEvent {

            public final double angle;

            public DerivedAngleEvent(Coordinates coordinates, Date date, double angle) {
                super(coordinates, date, null);
                Intrinsics.checkNotNullParameter(coordinates, "coordinates");
                this.angle = angle;
            }
        }
    }
}
