/*
 * Connects a skin type layout to the fields of SkinTypeBaseBinding. The public constructor maps
 * fifteen slots by view id. The private one casts slots 1 to 14 into the base constructor, clears
 * the outer LinearLayout's tag and tags the root with this binding. The constructor and
 * invalidateAll set mDirtyFlags and request a rebind; executeBindings clears it because the layout
 * holds no expressions.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;

public class SkinTypeBinding extends SkinTypeBaseBinding  {

    public static final SparseIntArray bindingIndices;
    static {
        bindingIndices = new SparseIntArray();
        // Ids are listed in layout order. titleView is slot 1 and text_note is slot 14, the
        // highest, so the view array needs 15 entries.
        bindingIndices.put(R.id.titleView, 1);
        bindingIndices.put(R.id.skinTypeLabel, 2);
        bindingIndices.put(R.id.skinTypeValue, 3);
        bindingIndices.put(R.id.suggestions_table, 4);
        bindingIndices.put(R.id.type1_row, 5);
        bindingIndices.put(R.id.type2_row, 6);
        bindingIndices.put(R.id.type3_row, 7);
        bindingIndices.put(R.id.type4_row, 8);
        bindingIndices.put(R.id.type5_row, 9);
        bindingIndices.put(R.id.type6_row, 10);
        bindingIndices.put(R.id.skinShadePanel, 11);
        bindingIndices.put(R.id.title, 12);
        bindingIndices.put(R.id.seekBar, 13);
        bindingIndices.put(R.id.text_note, 14);
    }

    public long mDirtyFlags = -1L;

    public SkinTypeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, bindingIndices));
    }

    // Receives the views mapped once by the public constructor.
    private SkinTypeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // angleSeekBar takes bindings[13] (id seekBar) and seekBarContainer takes bindings[11] (id
        // skinShadePanel). The six TableRows come from type1_row to type6_row at slots 5 to 10, in
        // order, and titleView comes from slot 1.
        super(bindingComponent, root, 0,
                (SeekBar) bindings[13], (LinearLayout) bindings[11], (TextView) bindings[2], (TextView) bindings[3], (TableLayout) bindings[4], (TextView) bindings[14], (TextView) bindings[12], (LinearLayout) bindings[1], (TableRow) bindings[5], (TableRow) bindings[6], (TableRow) bindings[7], (TableRow) bindings[8], (TableRow) bindings[9], (TableRow) bindings[10]);
        LinearLayout view1 = (LinearLayout) bindings[0];
        // Slot 0, the outer LinearLayout, only has its tag cleared and is not kept in a field.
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
        // Sets the flag first so that the requested bind finds a pending change; the bind then
        // clears it.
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
