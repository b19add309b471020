/*
 * Connects a solar position layout to the fields of SolarPositionBaseBinding. The public
 * constructor maps eight slots by view id. The private one casts slots 1 to 7 into the base
 * constructor, clears the outer RelativeLayout's tag and tags the root with this binding. The
 * constructor and invalidateAll set mDirtyFlags and request a rebind; executeBindings resets it to
 * zero because nothing is bound.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;
import com.privelor.dminder.views.SolarPositionView;

public class SolarPositionBinding extends SolarPositionBaseBinding  {

    public static final SparseIntArray bindingIndices;
    static {
        bindingIndices = new SparseIntArray();
        // Slots 1 to 7 come from these ids. Slot 0, the outer RelativeLayout, is absent here and
        // is read directly in the constructor.
        bindingIndices.put(R.id.solarNoonLayout, 1);
        bindingIndices.put(R.id.solarNoonTimeLabel, 2);
        bindingIndices.put(R.id.solarAngle, 3);
        bindingIndices.put(R.id.solarNoonTime, 4);
        bindingIndices.put(R.id.solarPositionView, 5);
        bindingIndices.put(R.id.dWindow, 6);
        bindingIndices.put(R.id.currentElevationAngle, 7);
    }

    public long mDirtyFlags = -1L;

    public SolarPositionBinding(DataBindingComponent bindingComponent, View root) {
        // A size of 8 is one more than the highest slot (7).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, bindingIndices));
    }

    // Receives the views mapped once by the public constructor.
    private SolarPositionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Fields follow argument position, not id. titleText gets bindings[7] (id
        // currentElevationAngle), valueText gets bindings[6] (dWindow), unitText gets bindings[3]
        // (solarAngle), angleLabel gets bindings[4] (solarNoonTime) and timeText gets bindings[2]
        // (solarNoonTimeLabel).
        super(bindingComponent, root, 0,
                (TextView) bindings[7], (TextView) bindings[6], (TextView) bindings[3], (LinearLayout) bindings[1], (TextView) bindings[4], (TextView) bindings[2], (SolarPositionView) bindings[5]);
        RelativeLayout view1 = (RelativeLayout) bindings[0];
        view1.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0x0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        requestRebind();
    }

    // The layout declares no variables and no observable fields.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
