/*
 * Positive button of the clean confirm dialog, which runs the whole cleaning on the calling
 * thread. It reads available memory, calls clearChache for each selected id in order and queues
 * one progress message per id, then measures memory again and stores the change in MB. Last, it
 * opens the progress dialog at zero.
 */
package com.brivalin.systemclear;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;

/**
 * 
 * Clean Confirm Dialog's Confirm Listener
 * 
 */
final class CleanConfirmListener implements DialogInterface.OnClickListener {

	/** main activity */
	MainActivity activity;

	CleanConfirmListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
		activity.memoryBefore = MainActivity.getAvaliableMemory(am);
		for (int j = 0; j < activity.selectedIds.size(); j++) {
			activity.clearChache((Integer) activity.selectedIds.get(j));
			// These messages wait on the main looper until onClick returns, so they are handled
			// after progressCount and the bar are reset to zero below.
			activity.progressHandler.sendEmptyMessage(0);
		}
		activity.memoryAfter = MainActivity.getAvaliableMemory(am);
		activity.freedMb = Math.abs(activity.memoryBefore
				- activity.memoryAfter);
		activity.freedMb /= 1024 * 1024;

		activity.showDialog(activity.DIALOG_CLEANING);
		activity.progressCount = 0;
		activity.progressDialog.setProgress(0);
	}

}
