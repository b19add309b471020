/*
 * Abstract holder for the supplement dose form layout. A subclass finds the twelve views and
 * passes them in parameter order. The constructor forwards the binding component, root and field
 * count to ViewDataBinding and keeps six of the views as public final fields: the amount, the date
 * fields and label, the multiple-doses switch and the end-date layout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SupplementDoseBaseBinding extends ViewDataBinding {
    public final EditText amountEdit;
    public final TextView firstDateLabel;
    public final EditText fromDateEdit;
    public final SwitchCompat multipleDosesSwitch;
    public final LinearLayout supplementEndLayout;
    public final EditText toDateEdit;
    /**
     * The five dose buttons and saveButton are accepted as parameters but not stored in fields
     * here.
     */
    public SupplementDoseBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , EditText amountEdit
        , Button dose1KIUsButton
        , Button dose2KIUsButton
        , Button dose3KIUsButton
        , Button dose50KIUsButton
        , Button dose5KIUsButton
        , TextView firstDateLabel
        , EditText fromDateEdit
        , SwitchCompat multipleDosesSwitch
        , Button saveButton
        , LinearLayout supplementEndLayout
        , EditText toDateEdit
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.amountEdit = amountEdit;
        this.firstDateLabel = firstDateLabel;
        this.fromDateEdit = fromDateEdit;
        this.multipleDosesSwitch = multipleDosesSwitch;
        this.supplementEndLayout = supplementEndLayout;
        this.toDateEdit = toDateEdit;
    }
    public static final int LAYOUT_ID = 0;
}
