/*
 * Holds String keys paired with Bundles as Parcelable saved state on top of the parent state a_2.
 * writeToParcel writes j, then the count, the keys array and the bundles array; the private
 * constructor passes the parcel to the parent first and then reads the count, keys and bundles in
 * that same order. The two sequences must stay in step or reading shifts every later value.
 * Instances are created only through CREATOR while restoring from a parcel.
 */
package app.ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import r.e_2;
import r0.a_2;

public class ExtendableSavedState extends a_2 {
    public final e_2<String, Bundle> bundles;

    private ExtendableSavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        // A count of zero gives empty arrays and an empty container, so the loop adds nothing.
        final int size = parcel.readInt();
        final String[] keys = new String[size];
        parcel.readStringArray(keys);
        final Bundle[] states = new Bundle[size];
        // Android's readTypedArray requires the array length to match the length written, which
        // holds because both come from the same count.
        parcel.readTypedArray(states, Bundle.CREATOR);
        bundles = new e_2<>(size);
        for (int i = 0; i < size; i++) {
            // Keys and bundles are paired by position, so key i gets the bundle written at index
            // i.
            bundles.put(keys[i], states[i]);
        }
    }
    @Override
    public String toString() {
        // The identity hash in hex tells instances apart in logs.
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states=" + bundles + "}";
    }
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(j, flags);
        final int size = bundles.l;
        parcel.writeInt(size);
        final String[] keys = new String[size];
        final Bundle[] states = new Bundle[size];
        // Copies the entries into parallel arrays by index, so keys[i] and states[i] stay paired
        // for reading back.
        for (int i = 0; i < size; i++) {
            keys[i] = bundles.h(i);
            states[i] = bundles.k(i);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(states, 0);
    }

    /**
     * ClassLoaderCreator lets Android pass the loader needed to unparcel the parent state; the
     * one-argument form passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader loader) {
            return new ExtendableSavedState(parcel, loader);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return ( new ExtendableSavedState[size]);
        }
    };
}
