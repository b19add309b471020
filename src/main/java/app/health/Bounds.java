/*
 * Bounds ties its implementations to Limit through the type bound, and LimitListener is the
 * callback type for handing back a result. Limit is a parcelable integer range. Its fields are
 * written as three ints and read back in the same order by the Parcel constructor, so the two must
 * change together.
 */
package app.health;

import android.os.Parcel;
import android.os.Parcelable;

public interface Bounds<T extends Bounds.Limit> {

    interface LimitListener<T extends Limit> {

        void onResult(T resultBounds);
    }

    /**
     * A range from start to end with an inclusive flag.
     */
    public class Limit implements Parcelable {
        public final int start;
        public final int end;
        public final boolean inclusive;

        /**
         * Default to inclusive
         */
        public Limit(int start, int end) {
            this.start = start;
            this.end = end;
            // This constructor always sets inclusive to true; only a parcel can produce a Limit
            // with false.
            this.inclusive = true;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.start);
            dest.writeInt(this.end);
            // The flag travels as 1 or 0. On read, only exactly 1 gives true.
            dest.writeInt(this.inclusive ? 1 : 0);
        }

        public Limit(Parcel in) {
            this.start = in.readInt();
            this.end = in.readInt();
            this.inclusive = in.readInt() == 1;
        }

        /**
         * The platform looks up this CREATOR field to rebuild a Limit from a parcel.
         */
        public static final Creator<Limit> CREATOR = new Creator<Limit>() {
            @Override
            public Limit createFromParcel(Parcel source) {
                return new Limit(source);
            }

            @Override
            public Limit[] newArray(int size) {
                return new Limit[size];
            }
        };
    }
}
