/*
 * Switches the add-supplement-dose form between a single date and a date range when its switch
 * changes. When checked, the label reads from_label, the end-date row appears and the end-date
 * EditText gets a date picker bound through the activity. When unchecked, the label reads taken_on
 * and the row is hidden.
 */
package app.conditions;

import android.view.View;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privelor.dminder.R;
import com.privelor.dminder.home.AddSupplementDoseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SupplementSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final TextView $fromText;
    public final LinearLayout $supplementEndDateView;
    public final AddSupplementDoseActivity $activity;
    public final EditText $dateText2;

    public SupplementSwitchListener(TextView textView, LinearLayout linearLayout, AddSupplementDoseActivity addSupplementDoseActivity, EditText editText) {
        this.$fromText = textView;
        this.$supplementEndDateView = linearLayout;
        this.$activity = addSupplementDoseActivity;
        this.$dateText2 = editText;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        TextView $fromText = this.$fromText;
        LinearLayout $supplementEndDateView = this.$supplementEndDateView;
        AddSupplementDoseActivity activity = this.$activity;
        EditText $dateText2 = this.$dateText2;
        int i = AddSupplementDoseActivity.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter($fromText, "$fromText");
        Intrinsics.checkNotNullParameter($supplementEndDateView, "$supplementEndDateView");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter($dateText2, "$dateText2");
        if (checked) {
            Log.i("AddSupplementDoseActivity", "onCheckedChanged: Switch Set to On");
            $fromText.setText(R.string.from_label);
            $supplementEndDateView.setVisibility(View.VISIBLE);
            // Runs on every switch to on, so the end-date field is bound again each time the user
            // re-enables the range.
            activity.bindDatePicker($dateText2);
        }
        else {
            Log.i("AddSupplementDoseActivity", "onCheckedChanged: Switch Set to Off");
            $fromText.setText(R.string.taken_on);
            // GONE removes the row from layout entirely. Nothing here clears the activity's
            // endDate, so an end date picked earlier stays stored after the switch is turned off.
            $supplementEndDateView.setVisibility(View.GONE);
        }
    }
}
