/*
 * Binds the alternate menu variant of the main screen. A static table maps view ids to slots,
 * mapBindings walks the root view into a twelve-slot array, and the private constructor casts
 * those slots into the base class's view parameters. The binding declares no variables, so its
 * only state is dirtyFlags. The constructor and invalidateAll set it, executeBindings clears it,
 * and requestRebind schedules the actual pass.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;

public class MainMenuAltBinding extends MainBaseBinding {

    /**
     * Id-to-slot table used by mapBindings. Slots 0 and 1 are not listed because the root and the
     * RelativeLayout are located by their binding tags. Here ad_view_container takes slot 4,
     * whereas the other menu variants put it at 6.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.drawer_layout, 2);
        sViewsWithIds.put(R.id.currentConditionsLayout, 3);
        sViewsWithIds.put(R.id.ad_view_container, 4);
        sViewsWithIds.put(R.id.nextOpportunityTextview, 5);
        sViewsWithIds.put(R.id.maximum_d_reached_text, 6);
        sViewsWithIds.put(R.id.multiple_actions, 7);
        sViewsWithIds.put(R.id.startSolarSessionButton, 8);
        sViewsWithIds.put(R.id.addSunscreenButton, 9);
        sViewsWithIds.put(R.id.action_add_session, 10);
        sViewsWithIds.put(R.id.action_add_supplement_dose, 11);
    }
    public long dirtyFlags = -1L;

    public MainMenuAltBinding(DataBindingComponent bindingComponent, View root) {
        // The 12 must exceed the highest slot in sViewsWithIds, which is 11, or mapBindings would
        // have no room for that view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
    }

    private MainMenuAltBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields. Example: action_add_session maps to slot 10, so
        // bindings[10] is cast and passed as addSessionButton.
        super(bindingComponent, root, 0
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[10]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[11]
                , (android.widget.LinearLayout) bindings[4]
                , (com.getbase.floatingactionbutton.FloatingActionButton) bindings[9]
                , (android.widget.ScrollView) bindings[3]
                , (androidx.drawerlayout.widget.DrawerLayout) bindings[2]
                , (View) bindings[0]
                , (android.widget.TextView) bindings[6]
                , (com.getbase.floatingactionbutton.FloatingActionsMenu) bindings[7]
                , (android.widget.TextView) bindings[5]
                , (android.view.View) bindings[8]
                );
        this.rootView.setTag(null);
        ((RelativeLayout) bindings[1]).setTag(null);
        // The binding is stored under a keyed tag, separate from the plain tags cleared just
        // above, so it can later be retrieved from its root view.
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
        // With no observed fields, no change notification ever triggers a rebind.
        return false;
    }
}
