/*
 * Negative button of the shortcut prompt; it cancels the dialog without creating a shortcut or
 * changing the stored prompt setting.
 */
package com.brivalin.systemclear;

import android.content.DialogInterface;

/**
 * 
 * Shortcut Cancel listener
 * 
 * 
 */
final class ShortcutCancelListener implements DialogInterface.OnClickListener {

	/** main activity */
	MainActivity activity;

	ShortcutCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
