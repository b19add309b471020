/*
 * Binds the supplement dose form, whose root is a LinearLayout. mapBindings fills thirteen slots
 * from the id table. The private constructor casts them into SupplementDoseBaseBinding's twelve
 * view parameters, clears the root's plain tag, stores the binding under R.id.dataBinding and
 * schedules a first pass. The layout declares no variables, so dirtyFlags alone tracks whether a
 * pass is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.privelor.dminder.R;

public class SupplementDoseBinding extends SupplementDoseBaseBinding {

    /**
     * The ids occupy slots 1 to 12 and the root takes slot 0, hence the 13 slots in the
     * constructor call.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.amount, 1);
        sViewsWithIds.put(R.id.dose1KIUsButton, 2);
        sViewsWithIds.put(R.id.dose2KIUsButton, 3);
        sViewsWithIds.put(R.id.dose3KIUsButton, 4);
        sViewsWithIds.put(R.id.dose5KIUsButton, 5);
        sViewsWithIds.put(R.id.dose50KIUsButton, 6);
        sViewsWithIds.put(R.id.multipleDosesSwitch, 7);
        sViewsWithIds.put(R.id.firstSupplementDateLabel, 8);
        sViewsWithIds.put(R.id.from_date_text, 9);
        sViewsWithIds.put(R.id.supplement_end_date, 10);
        sViewsWithIds.put(R.id.to_date_text, 11);
        sViewsWithIds.put(R.id.save_button, 12);
    }
    public long dirtyFlags = -1L;

    public SupplementDoseBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
    }

    private SupplementDoseBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Parameter order differs from slot order in one place: dose50KIUsButton comes before
        // dose5KIUsButton, so bindings[6] is passed before bindings[5]. Swapping them would bind
        // each of those buttons to the other's view.
        super(bindingComponent, root, 0
                , (android.widget.EditText) bindings[1]
                , (android.widget.Button) bindings[2]
                , (android.widget.Button) bindings[3]
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[6]
                , (android.widget.Button) bindings[5]
                , (android.widget.TextView) bindings[8]
                , (android.widget.EditText) bindings[9]
                , (androidx.appcompat.widget.SwitchCompat) bindings[7]
                , (android.widget.Button) bindings[12]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.EditText) bindings[11]
                );
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this) {
            // Setting 1 marks the whole layout dirty; hasPendingBindings stays true until
            // executeBindings resets it.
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
            // There are no bound expressions, so a pass only clears the flag.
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
        // No observed fields exist, so nothing triggers a rebind from here.
        return false;
    }
}
