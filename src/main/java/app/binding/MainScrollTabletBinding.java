/*
 * Tablet scroll variant of the main screen binding, built like the other scroll bindings. The
 * public constructor has mapBindings collect the root and six id-mapped views into a seven-slot
 * array. The private constructor casts them into MainBaseBinding with null for the floating
 * buttons and the menu. dirtyFlags records whether a binding pass is still owed.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;

public class MainScrollTabletBinding extends MainBaseBinding {

    /**
     * Each entry pairs a layout view id with its index in the array returned by mapBindings.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.drawer_layout, 1);
        sViewsWithIds.put(R.id.currentConditionsLayout, 2);
        sViewsWithIds.put(R.id.nextOpportunityTextview, 3);
        sViewsWithIds.put(R.id.maximum_d_reached_text, 4);
        sViewsWithIds.put(R.id.startSolarSessionButton, 5);
        sViewsWithIds.put(R.id.ad_view_container, 6);
    }
    public long dirtyFlags = -1L;

    public MainScrollTabletBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private MainScrollTabletBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields. maximum_d_reached_text at slot 4 is passed as maximumDReachedText,
        // which the base class does not keep as a field.
        super(bindingComponent, root, 0
                , null
                , null
                , (android.widget.LinearLayout) bindings[6]
                , null
                , (android.widget.ScrollView) bindings[2]
                , (androidx.drawerlayout.widget.DrawerLayout) bindings[1]
                , (View) bindings[0]
                , (android.widget.TextView) bindings[4]
                , null
                , (android.widget.TextView) bindings[3]
                , (android.view.View) bindings[5]
                );
        // Clears the root's plain tag, which mapBindings used to place the root in slot 0.
        this.rootView.setTag(null);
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
            // Setting 1 under the lock makes the pending state visible to hasPendingBindings on
            // any thread.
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
