/*
 * Binds the sun angle layout, whose root is a FrameLayout. mapBindings fills six slots. The
 * private constructor passes five of them to ValuesBaseBinding in that class's parameter order and
 * keeps the root itself as mboundView0. It then stores the binding on the root and requests a
 * first pass. As in the other bindings, dirtyFlags is the only changing state, and executeBindings
 * just clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;

public class SunAngleBinding extends ValuesBaseBinding {

    /**
     * Slots 1 to 5 hold the ids; the root is slot 0.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.content, 1);
        sViewsWithIds.put(R.id.sunImage, 2);
        sViewsWithIds.put(R.id.titleLabel, 3);
        sViewsWithIds.put(R.id.subTitleLabel, 4);
        sViewsWithIds.put(R.id.angleLabel, 5);
    }
    public long dirtyFlags = -1L;
    // views
    public final FrameLayout mboundView0;

    public SunAngleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private SunAngleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow ValuesBaseBinding's parameter order, not slot order: angleLabel, at
        // slot 5, comes first.
        super(bindingComponent, root, 0,
                (TextView) bindings[5]
                , (ConstraintLayout) bindings[1]
                , (TextView) bindings[4]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                );
        // The root is kept in its own field because the base constructor receives only the five
        // inner views.
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the plain tag used to find the root; the keyed tag set next is stored separately.
        this.mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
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
