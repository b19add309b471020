package coachmark;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes a coach mark (guide overlay) dialog when it is tapped.
 */
public class CoachMarkClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Dialog dialog;

    public CoachMarkClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
