/*
 * Click handler for a date field on the add-supplement-dose screen. It opens a DatePickerFragment
 * whose chosen date goes to a DateSetListener tied to the same EditText and activity. That
 * listener stores the date and displays it.
 */
package app.conditions;

import android.view.View;
import android.widget.EditText;

import com.privelor.dminder.home.AddSupplementDoseActivity;

import java.util.Date;

import app.click.DatePickerFragment;
import kotlin.jvm.internal.Intrinsics;

public final class DateFieldClickListener implements View.OnClickListener {
    public final AddSupplementDoseActivity $activity;
    public final EditText $dateText;

    public DateFieldClickListener(AddSupplementDoseActivity addSupplementDoseActivity, EditText editText) {
        this.$activity = addSupplementDoseActivity;
        this.$dateText = editText;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AddSupplementDoseActivity activity = this.$activity;
        EditText $dateText = this.$dateText;
        int i = AddSupplementDoseActivity.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter($dateText, "$dateText");
        DatePickerFragment newFragment = new DatePickerFragment();
        // The listener captures this specific EditText, which later decides whether the pick
        // becomes the start or end date.
        newFragment.listener = new DateSetListener($dateText, activity);
        // The limit is the moment of the click, taken fresh each time the field is tapped, not
        // when this listener was created.
        newFragment.maxDate = new Date();
        newFragment.show(activity.getSupportFragmentManager(), "datePicker");
    }
}
