/*
 * Tracks the prompt's single checkbox: checking it stores shortcut_notification as false, which
 * onStart reads to stop showing the shortcut prompt on later starts.
 */
package com.brivalin.systemclear;

import android.content.DialogInterface;

/**
 * 
 * ShortcutToggleListener
 * 
 * 
 */
final class ShortcutToggleListener implements
		DialogInterface.OnMultiChoiceClickListener {
	
	/** main activity */
	MainActivity activity;

	ShortcutToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which,
			boolean isChecked) {
		PrefsHelper.prefs.edit().putBoolean("shortcut_notification", !isChecked).commit();
	}
}
