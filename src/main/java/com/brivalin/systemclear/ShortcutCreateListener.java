/*
 * Positive button of the shortcut prompt: it broadcasts the launcher INSTALL_SHORTCUT action
 * carrying the app name, icon and an intent that opens MainActivity. duplicate is set false so the
 * launcher should not add a second copy of the same shortcut.
 */
package com.brivalin.systemclear;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 
 * ShortCut Create Listener
 * 
 * 
 */
final class ShortcutCreateListener implements DialogInterface.OnClickListener {

	/** main activity */
	MainActivity activity;
	
	ShortcutCreateListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource iconResource = 
			Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon);
		Intent launchIntent = new Intent(activity, MainActivity.class);
		shortcutIntent.putExtra("duplicate", false);
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
				activity.getString(R.string.app_name));
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				iconResource);
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
				launchIntent);
		activity.sendBroadcast(shortcutIntent);
	}
}
