/*
 * One dialog click listener class serving two jobs chosen by the constructor used. Built with an
 * activity, a click clears that activity's dialog field. Built with a Kotlin Function0, a click
 * runs that completion. The kind set by each constructor decides how onClick casts target, so each
 * constructor keeps the two in step.
 */
package app.conditions;

import android.content.DialogInterface;

import com.privelor.dminder.home.CurrentConditionsActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConditionsDialogClickListener implements DialogInterface.OnClickListener {
    // 0: target is the activity whose dialog is cleared; otherwise target is a completion to run
    public final int kind;
    public final Object target;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0: {
                CurrentConditionsActivity currentConditionsActivity = (CurrentConditionsActivity) this.target;
                Intrinsics.checkNotNullParameter(currentConditionsActivity, "this$0");
                currentConditionsActivity.dialog = null;
                return;
            }
            // Every kind other than 0 lands here, and only the Function0 constructor sets one, so
            // the cast matches.
            default: {
                Function0 completion = (Function0) this.target;
                Intrinsics.checkNotNullParameter(completion, "$completion");
                // The completion runs once per click, whichever button was pressed.
                completion.invoke();
                return;
            }
        }
    }

    public ConditionsDialogClickListener(CurrentConditionsActivity currentConditionsActivity) {
        this.kind = 0;
        this.target = currentConditionsActivity;
    }

    public ConditionsDialogClickListener(Function0 completion) {
        this.kind = 1;
        this.target = completion;
    }
}
