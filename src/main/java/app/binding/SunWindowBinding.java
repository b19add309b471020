/*
 * Connects a sun window layout to the fields of SunWindowBaseBinding and also keeps its outer
 * FrameLayout as rootFrame. The public constructor maps twenty slots by view id. The private one
 * casts slots 1 to 19 into the base constructor, clears the frame's tag and tags the root with
 * this binding. mDirtyFlags is set by the constructor and invalidateAll and cleared by
 * executeBindings, since there are no expressions to evaluate.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;

public class SunWindowBinding extends SunWindowBaseBinding  {

    public static final SparseIntArray bindingIndices;
    static {
        bindingIndices = new SparseIntArray();
        // Slots 1 to 19 come from these ids. Slot 0, the outer FrameLayout, is absent here and is
        // read directly in the constructor.
        bindingIndices.put(R.id.titleText, 1);
        bindingIndices.put(R.id.dottedLineView, 2);
        bindingIndices.put(R.id.sunriseText, 3);
        bindingIndices.put(R.id.sunsetText, 4);
        bindingIndices.put(R.id.solarNoonText, 5);
        bindingIndices.put(R.id.solarNoonTimeText, 6);
        bindingIndices.put(R.id.windowOpenText, 7);
        bindingIndices.put(R.id.windowCloseText, 8);
        bindingIndices.put(R.id.windowAngleText, 9);
        bindingIndices.put(R.id.sunriseSun, 10);
        bindingIndices.put(R.id.sunsetSun, 11);
        bindingIndices.put(R.id.sunOpen, 12);
        bindingIndices.put(R.id.sunClose, 13);
        bindingIndices.put(R.id.sunNoon, 14);
        bindingIndices.put(R.id.solarNoonAngleText, 15);
        bindingIndices.put(R.id.durationHLineView, 16);
        bindingIndices.put(R.id.durationVLLineView, 17);
        bindingIndices.put(R.id.durationVRLineView, 18);
        bindingIndices.put(R.id.durationText, 19);
    }

    public long mDirtyFlags = -1L;
    public final FrameLayout rootFrame;

    public SunWindowBinding(DataBindingComponent bindingComponent, View root) {
        // A size of 20 is one more than the highest slot (19).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, null, bindingIndices));
    }

    // Receives the views mapped once by the public constructor.
    private SunWindowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical parameters, so slots run out of
        // order. The first argument, dottedLineView, is bindings[2]; the third, durationText, is
        // bindings[19]; the last, windowOpenText, is bindings[7]. A view of another type in any
        // slot throws ClassCastException.
        super(bindingComponent, root, 0,
                (ImageView) bindings[2], (View) bindings[16], (TextView) bindings[19], (View) bindings[17], (View) bindings[18], (TextView) bindings[15], (TextView) bindings[5], (TextView) bindings[6], (ImageView) bindings[13], (ImageView) bindings[14], (ImageView) bindings[12], (ImageView) bindings[10], (TextView) bindings[3], (ImageView) bindings[11], (TextView) bindings[4], (TextView) bindings[1], (TextView) bindings[9], (TextView) bindings[8], (TextView) bindings[7]);
        FrameLayout view1 = (FrameLayout) bindings[0];
        view1.setTag(null);
        // Slot 0 is kept as rootFrame after its tag is cleared, so callers can reach the outer
        // FrameLayout without a cast.
        rootFrame = view1;
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing the flag completes the bind, since no variables or expressions exist to
            // evaluate.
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
