/*
 * Connects a conditions panel layout to the typed view fields it inherits from SummaryBaseBinding,
 * and keeps one dirty flag for the data binding runtime. The public constructor maps views by id
 * through bindingIndices. The private one casts each array slot, passes it up, tags the root and
 * requests a first rebind. The constructor, executeBindings, hasPendingBindings and invalidateAll
 * share mDirtyFlags under this object's lock; nonzero means a rebind is pending, and
 * executeBindings sets it back to zero.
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

public class ConditionsPanelBinding extends SummaryBaseBinding  {

    /**
     * Maps each view id to its slot in the array built by mapBindings. Slots 0 and 1 are not
     * listed here, yet the private constructor still reads both.
     */
    public static final SparseIntArray bindingIndices;
    static {
        bindingIndices = new SparseIntArray();
        bindingIndices.put(R.id.currentLocation, 2);
        bindingIndices.put(R.id.conditionsPanel, 3);
        bindingIndices.put(R.id.ozoneLabel, 4);
        bindingIndices.put(R.id.ozone, 5);
        bindingIndices.put(R.id.altitudeLabel, 6);
        bindingIndices.put(R.id.altitudeValue, 7);
        bindingIndices.put(R.id.uviNowLabel, 8);
        bindingIndices.put(R.id.uviNow, 9);
    }

    public long mDirtyFlags = -1L;

    public ConditionsPanelBinding(DataBindingComponent bindingComponent, View root) {
        // The array size of 10 must be at least one more than the largest index in bindingIndices
        // (9), or mapping would write past the end of the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, bindingIndices));
    }

    // Receives the views mapped once by the public constructor.
    private ConditionsPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow SummaryBaseBinding's parameter order. For example, primaryLabel gets
        // bindings[7] (id altitudeValue), secondaryLabel gets bindings[2] (currentLocation),
        // valueText gets bindings[5] (ozone) and footer gets bindings[9] (uviNow). A view of
        // another type in any slot throws ClassCastException here.
        super(bindingComponent, root, 0,
                (TextView) bindings[6], (TextView) bindings[7], (RelativeLayout) bindings[3], (TextView) bindings[2], (LinearLayout) bindings[1], (TextView) bindings[5], (TextView) bindings[4], (TextView) bindings[9], (TextView) bindings[8]);
        // The inherited container field is already set at this point, because the super
        // constructor assigns it before this body runs.
        this.container.setTag(null);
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
        // Returning false means no field change ever triggers a rebind; with a local field count
        // of 0, no observers are registered.
        return false;
    }
}
