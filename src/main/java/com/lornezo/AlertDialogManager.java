/*
 * Shows a one-button informational dialog built from the caller's title and message.
 */
package com.lornezo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {

	/**
	 * Shows a dialog with an OK button; status picks the success or the fail icon.
	 */
	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// status is a Boolean rather than a boolean: null leaves the dialog without an icon, true
		// shows the success icon and false the fail icon.
		if (status != null) {
			alertDialog.setIcon(status ? R.drawable.success : R.drawable.fail);
		}
		// The listener does nothing because the positive button dismisses the dialog on its own.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}
}
