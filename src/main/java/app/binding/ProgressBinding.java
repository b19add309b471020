/*
 * Connects a progress layout to the fields of ProgressBaseBinding and also keeps its outer
 * FrameLayout as contentFrame. The public constructor maps the five views by id, and the private
 * one casts them, clears the frame's tag and tags the root with this binding. It then sets the
 * dirty flag and requests a rebind. Because the layout declares nothing to bind, each rebind only
 * returns mDirtyFlags to zero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;

public class ProgressBinding extends ProgressBaseBinding  {

    public static final SparseIntArray bindingIndices;
    static {
        bindingIndices = new SparseIntArray();
        // Slot 1, the view with id content, becomes the inherited root field. Slot 0 is absent
        // from this table and is read in the constructor as contentFrame.
        bindingIndices.put(R.id.content, 1);
        bindingIndices.put(R.id.titleText, 2);
        bindingIndices.put(R.id.progressBar, 3);
        bindingIndices.put(R.id.progressText, 4);
    }

    public long mDirtyFlags = -1L;
    public final FrameLayout contentFrame;

    public ProgressBinding(DataBindingComponent bindingComponent, View root) {
        // A size of 5 leaves room for indices 0 through 4.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, bindingIndices));
    }

    // Receives the views mapped once by the public constructor.
    private ProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base class's parameter order, so titleText receives bindings[2]
        // and progressText receives bindings[4].
        super(bindingComponent, root, 0,
                (ConstraintLayout) bindings[1], (ProgressBar) bindings[3], (TextView) bindings[4], (TextView) bindings[2]);
        FrameLayout view1 = (FrameLayout) bindings[0];
        view1.setTag(null);
        // The FrameLayout at slot 0 is kept as contentFrame after its tag is cleared. This gives
        // callers a handle to it apart from the inherited root field.
        contentFrame = view1;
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
        // Writes the same 0x1 as the constructor, so hasPendingBindings reports true until the
        // requested bind runs.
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
