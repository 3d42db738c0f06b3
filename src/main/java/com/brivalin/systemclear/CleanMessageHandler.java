/*
 * Main-thread handler for two message codes: 0 opens the cleaning progress dialog with its max set
 * to totalCount and the count reset, and 1 shows a toast that the SD card was not found, which
 * SdCardCleaner sends when the card root can't be read.
 */
package com.brivalin.systemclear;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 
 * Handle clean task start message (shows the ProgressDialog) and the
 * SD card not found message
 * 
 * 
 */
final class CleanMessageHandler extends Handler {

	/** main activity */
	MainActivity activity;

	CleanMessageHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		// Any exception ends handling early, skipping super.handleMessage.
		try {
			if (message.what == 0) {
				ActivityManager am = (ActivityManager) activity
						.getSystemService(Activity.ACTIVITY_SERVICE);
				// Two reads with nothing between them set a fresh memoryBefore baseline, which
				// CleanProgressHandler measures against when the count completes.
				activity.memoryBefore = MainActivity.getAvaliableMemory(am);
				activity.memoryAfter = MainActivity.getAvaliableMemory(am);
				activity.freedMb = Math.abs(activity.memoryBefore
						- activity.memoryAfter);
				activity.freedMb /= 1024 * 1024;

				activity.showDialog(activity.DIALOG_CLEANING);
				activity.progressDialog.setMax(activity.totalCount);
				activity.progressCount = 0;
				activity.progressDialog.setProgress(0);
			}
			if (message.what == 1) {
				Toast.makeText(activity.context, R.string.sdcard_not_finded,
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			return;
		}
		super.handleMessage(message);
	}
}
