/*
 * Builds an alert dialog that shows HTML-formatted text from a string resource inside a custom
 * layout, with OK and Cancel buttons. Each button reports the user's choice through the listener
 * field, as onAccepted(true) for OK and onAccepted(false) for Cancel. When listener is null, a
 * click only closes the dialog.
 */
package app.ui.health;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.bloodtest.SHealthDialogCallback;

import com.privelor.dminder.R;

import java.io.Serializable;

public class ConnectToSHealthDialog extends DialogFragment  {
    /**
     * Both buttons cast this field to SHealthDialogCallback. It must be set to such an object
     * before a button is clicked, or the click is not reported.
     */
    public ConnectDialogListener listener ;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The view is inflated with no parent because AlertDialog.Builder.setView attaches it to
        // the dialog itself.
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_connect_to_s_health, null);
        TextView text = (TextView) view.findViewById(R.id.text);
        // Html.fromHtml turns the markup in the string resource into styled text, so the resource
        // may hold tags such as bold or line breaks.
        text.setText(Html.fromHtml(getString(R.string.connect_to_shealth_dialog)));
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The null check lets the dialog be shown before a listener is set without
                        // a crash on click.
                        if (listener != null) {
                            ((SHealthDialogCallback)listener).onAccepted(true);
                        }
                    }
                }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            ((SHealthDialogCallback)listener).onAccepted(false);
                        }
                    }
                })
                .create();
    }

    /**
     * Declares no methods of its own; it only types the listener field and makes implementations
     * Serializable, while the callback methods come from SHealthDialogCallback.
     */
    public interface ConnectDialogListener extends Serializable {
    }
}
