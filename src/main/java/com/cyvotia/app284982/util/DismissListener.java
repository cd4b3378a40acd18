package com.cyvotia.app284982.util;

import android.content.DialogInterface;

/**
 * Dialog dismiss button listener
 */
final class DismissListener implements DialogInterface.OnClickListener {

	/** Callback; never set or used by this listener */
	private Callback callback = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
	 * int)
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Every button dismisses the dialog; which is ignored and nothing else happens.
		dialog.dismiss();
	}
}
