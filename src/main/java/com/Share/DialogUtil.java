package com.Share;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtil {

	/** An alert with the title, the message and an OK button. */
	public static void showAlertDialog(Context context, String title, String message) {
		// The OK button has no listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
