/*
 * Handles the negative button of the clean confirm dialog by cancelling it, so none of the
 * selected items are cleaned.
 */
package com.brivalin.systemclear;

import android.content.DialogInterface;

/**
 * 
 * Clean Cancel Listener
 * 
 */
final class CleanCancelListener implements DialogInterface.OnClickListener {

	/** main activity */
	MainActivity activity;

	CleanCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
