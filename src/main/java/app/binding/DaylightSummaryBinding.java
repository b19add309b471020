/*
 * Connects a yearly daylight summary layout to the typed view fields of
 * DaylightSummaryBaseBinding: an orbit image, an events table and paired label and value TextViews
 * for dates, equinoxes, solstices and elevation figures. The public constructor builds a 28-slot
 * view array from bindingIndices, and the private one casts each slot into the base constructor.
 * It then ties the binding to the root and schedules a first rebind. Every rebind only resets
 * mDirtyFlags, because the layout has no expressions to evaluate.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;

public class DaylightSummaryBinding extends DaylightSummaryBaseBinding  {

    /**
     * The id table fills slots 1 to 27. Slot 0 is absent here; the constructor reads it as the
     * outer ScrollView and clears its tag.
     */
    public static final SparseIntArray bindingIndices;
    static {
        bindingIndices = new SparseIntArray();
        bindingIndices.put(R.id.orbitImage, 1);
        bindingIndices.put(R.id.annualSummaryHeading, 2);
        bindingIndices.put(R.id.annualSummaryYear, 3);
        bindingIndices.put(R.id.currentLocation, 4);
        bindingIndices.put(R.id.coordinatesLabel, 5);
        bindingIndices.put(R.id.nextEventInformation, 6);
        bindingIndices.put(R.id.eventsTable, 7);
        bindingIndices.put(R.id.dayOfTheYearLabel, 8);
        bindingIndices.put(R.id.dayOfTheYear, 9);
        bindingIndices.put(R.id.firstDayOfDLabel, 10);
        bindingIndices.put(R.id.firstDayOfDForYear, 11);
        bindingIndices.put(R.id.lastDayOfDLabel, 12);
        bindingIndices.put(R.id.lastDayOfDForYear, 13);
        bindingIndices.put(R.id.totalDaysOfDLabel, 14);
        bindingIndices.put(R.id.totalDaysOfDForYear, 15);
        bindingIndices.put(R.id.northwardEquinoxLabel, 16);
        bindingIndices.put(R.id.northwardEquinox, 17);
        bindingIndices.put(R.id.northernSolsticeLabel, 18);
        bindingIndices.put(R.id.northernSolstice, 19);
        bindingIndices.put(R.id.southwardEquinoxLabel, 20);
        bindingIndices.put(R.id.southwardEquinox, 21);
        bindingIndices.put(R.id.southernSolsticeLabel, 22);
        bindingIndices.put(R.id.southernSolstice, 23);
        bindingIndices.put(R.id.maxElevationAngleForTheYearLabel, 24);
        bindingIndices.put(R.id.maxElevationAngleForTheYear, 25);
        bindingIndices.put(R.id.dateOfMaxElevationAngleForTheYearLabel, 26);
        bindingIndices.put(R.id.dateOfMaxElevationAngleForTheYear, 27);
    }

    /**
     * Starts with every bit set. The constructor replaces this with 0x1 before requestRebind() runs.
     */
    public long mDirtyFlags = -1L;

    public DaylightSummaryBinding(DataBindingComponent bindingComponent, View root) {
        // A size of 28 is one more than the highest slot (27), so every index in bindingIndices
        // fits in the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, null, bindingIndices));
    }

    // Receives the views mapped once by the public constructor.
    private DaylightSummaryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must line up with DaylightSummaryBaseBinding's constructor parameters, which
        // are not in slot order. The first argument is bindings[2] (id annualSummaryHeading) and
        // the fifth is bindings[27] (dateOfMaxElevationAngleForTheYear). A view of another type in
        // any slot throws ClassCastException.
        super(bindingComponent, root, 0,
                (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[27], (TextView) bindings[26], (TextView) bindings[9], (TextView) bindings[8], (TableLayout) bindings[7], (TextView) bindings[11], (TextView) bindings[10], (TextView) bindings[13], (TextView) bindings[12], (TextView) bindings[25], (TextView) bindings[24], (TextView) bindings[6], (TextView) bindings[19], (TextView) bindings[18], (TextView) bindings[17], (TextView) bindings[16], (ImageView) bindings[1], (TextView) bindings[23], (TextView) bindings[22], (TextView) bindings[21], (TextView) bindings[20], (TextView) bindings[15], (TextView) bindings[14]);
        ((ScrollView) bindings[0]).setTag(null);
        // Stores this binding on the root under R.id.dataBinding, the key the data binding library
        // reads when asked for the binding of an already bound view.
        root.setTag(R.id.dataBinding, this);
        // Flags are only read and written under this object's lock, so executeBindings() and hasPendingBindings() see each
        // other's writes across threads.
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        // Called after the lock is released. It asks the library to run the pending bind; when
        // that runs, executeBindings only clears the flag.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Setting the flags to zero is the whole bind. Afterwards hasPendingBindings returns
            // false until invalidateAll sets the flag again.
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, whether it is the initial -1 or the 0x1 written
            // by the constructor or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // The flag is set before the rebind request, so a bind that starts right away already sees
        // it as pending.
        requestRebind();
    }

    // The layout declares no variables and no observable fields.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no field change ever triggers a rebind; the super call passes a
        // local field count of 0.
        return false;
    }
}
