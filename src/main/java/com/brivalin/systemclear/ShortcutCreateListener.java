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
		// Launcher install-shortcut broadcast, handled by launchers that support it.
		Intent localIntent1 = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		Intent.ShortcutIconResource localShortcutIconResource = 
			Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon);
		// Tapping the shortcut opens MainActivity.
		Intent localIntent2 = new Intent(activity, MainActivity.class);
		// duplicate=false asks the launcher not to add a second shortcut with the same name.
		localIntent1.putExtra("duplicate", false);
		localIntent1.putExtra("android.intent.extra.shortcut.NAME",
				activity.getString(R.string.app_name));
		localIntent1.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				localShortcutIconResource);
		localIntent1.putExtra("android.intent.extra.shortcut.INTENT",
				localIntent2);
		activity.sendBroadcast(localIntent1);
	}
}
