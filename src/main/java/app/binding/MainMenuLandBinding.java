/*
 * Landscape counterpart of the main menu binding, with the same slot table as MainMenuBinding. The
 * public constructor collects the views through mapBindings into twelve slots, and the private one
 * casts them into MainBaseBinding's eleven view parameters. It then tags the root with this
 * binding and requests a first pass. dirtyFlags, guarded by the instance lock, is the only state:
 * construction and invalidateAll set it, and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;

public class MainMenuLandBinding extends MainBaseBinding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.drawer_layout, 2);
        sViewsWithIds.put(R.id.currentConditionsLayout, 3);
        sViewsWithIds.put(R.id.nextOpportunityTextview, 4);
        sViewsWithIds.put(R.id.maximum_d_reached_text, 5);
        sViewsWithIds.put(R.id.ad_view_container, 6);
        sViewsWithIds.put(R.id.multiple_actions, 7);
        sViewsWithIds.put(R.id.startSolarSessionButton, 8);
        sViewsWithIds.put(R.id.addSunscreenButton, 9);
        sViewsWithIds.put(R.id.action_add_session, 10);
        sViewsWithIds.put(R.id.action_add_supplement_dose, 11);
    }
    public long dirtyFlags = -1L;

    public MainMenuLandBinding(DataBindingComponent bindingComponent, View root) {
        // A slot count of 12 covers the root at 0, the tagged RelativeLayout at 1 and the ids in
        // slots 2 to 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private MainMenuLandBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: nextOpportunityTextview maps to slot 4, so bindings[4] becomes the
        // nextOpportunityLabel argument.
        super(bindingComponent, root, 0
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[10]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[11]
                , (android.widget.LinearLayout) bindings[6]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[9]
                , (android.widget.ScrollView) bindings[3]
                , (androidx.drawerlayout.widget.DrawerLayout) bindings[2]
                , (View) bindings[0]
                , (android.widget.TextView) bindings[5]
                , (com.getbase.floatingactionbutton.FloatingActionsMenu) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.view.View) bindings[8]
                );
        this.rootView.setTag(null);
        ((RelativeLayout) bindings[1]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock pairs with the writes in executeBindings and invalidateAll, so a reader on
        // another thread sees the latest flag value.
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
        // Only schedules the pass; the flag stays 1 until executeBindings runs.
        requestRebind();
    }

    // The layout declares no variables and no observable fields.
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so a change notification never marks the binding dirty.
        return false;
    }
}
