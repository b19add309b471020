/*
 * Each click on whatever view this listener is attached to calls dismiss on the dialog passed at
 * construction; the clicked view is not used.
 */
package app.bloodtest;

import android.app.Dialog;
import android.view.View;

/*
Click listener that dismisses the given dialog.
 */
public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
