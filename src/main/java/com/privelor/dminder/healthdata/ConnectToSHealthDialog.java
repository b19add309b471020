package com.privelor.dminder.healthdata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privelor.dminder.R;

import java.io.Serializable;

/**
 * Asks whether to connect to Samsung Health and passes the answer to the listener.
 */
public class ConnectToSHealthDialog extends DialogFragment {

	private OnUserResponseListener listener;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View view = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_connect_to_s_health, null);
		TextView textView = (TextView) view.findViewById(R.id.text);
		// The string resource is rendered as HTML markup.
		textView.setText(Html.fromHtml(getString(R.string.connect_to_shealth_dialog)));

		
		// Both buttons call the listener set by setListener; a dialog restored without one only
		// closes.
		return new AlertDialog.Builder(getActivity())
		.setView(view)
		.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.didRespondToConnectRequest(true);
				}
			}
		})
		.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.didRespondToConnectRequest(false);
				}
			}
		})
		.create();
	}

	/**
	 * You must implement this listener to handle the accept/decline actions.
	 */
	public void setListener(OnUserResponseListener onUserResponseListener) {
		this.listener = onUserResponseListener;
	}

	public interface OnUserResponseListener extends Serializable {
		/**
		 * @param accept
		 *            - whether or not the user has granted us permission to
		 *            exchange data with Samsung Health
		 */
		public void didRespondToConnectRequest(boolean accept);
	}
}
