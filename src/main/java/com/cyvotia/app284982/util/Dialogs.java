package com.cyvotia.app284982.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app284982.R;
import com.cyvotia.app284982.error.ErrorReporter;

/**
 * Dialog utility methods
 */
public final class Dialogs {
	/**
	 * Show an error dialog
	 * @param context the context
	 * @param message the message
	 */
	public static final void showErrorDialog(Context context, CharSequence message) {
		// Any exception while building or showing the dialog is logged and swallowed, so callers
		// never see it.
		try {
			// create a dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// Not cancelable, so only the OK button dismisses it.
			builder.setMessage(message).setTitle("Error").setIcon(R.drawable.error)
					.setCancelable(false)
					.setPositiveButton("OK", new DismissListener());
			// show the dialog
			builder.create().show();
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
	}
}
