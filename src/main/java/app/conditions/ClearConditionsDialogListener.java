/*
 * Dialog button listener that forgets the activity's current dialog by setting its dialog field to
 * null when any button is clicked.
 */
package app.conditions;

import android.content.DialogInterface;

import com.privelor.dminder.home.CurrentConditionsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ClearConditionsDialogListener implements DialogInterface.OnClickListener {
    public final CurrentConditionsActivity $activity;

    public ClearConditionsDialogListener(CurrentConditionsActivity currentConditionsActivity) {
        this.$activity = currentConditionsActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        CurrentConditionsActivity currentConditionsActivity = this.$activity;
        // Fails fast with an exception if the listener was built with a null activity, before the
        // field is touched.
        Intrinsics.checkNotNullParameter(currentConditionsActivity, "this$0");
        currentConditionsActivity.dialog = null;
    }
}
