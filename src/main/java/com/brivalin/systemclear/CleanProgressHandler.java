/*
 * Counts one cleaned item per message in the activity's shared progressCount and advances the
 * progress bar by one. When the count reaches totalCount it closes the dialog, measures memory
 * against memoryBefore and shows the freed amount in MB.
 */
package com.brivalin.systemclear;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 
 * Handle clean task progress message, count++ and update ProgressDialog
 * 
 * 
 */
final class CleanProgressHandler extends Handler {
	
	/** main activity */
	MainActivity activity;
	
	CleanProgressHandler(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		// Exceptions in this block are dropped without any message.
		try {
			activity.progressCount++;
			activity.progressDialog.incrementProgressBy(1);
			if (activity.progressCount >= activity.totalCount) {
				activity.progressDialog.dismiss();
				ActivityManager am = (ActivityManager) activity
						.getSystemService(Activity.ACTIVITY_SERVICE);
				activity.memoryAfter = MainActivity.getAvaliableMemory(am);
				activity.freedMb = Math.abs(activity.memoryBefore
						- activity.memoryAfter);
				// Example: 200 MB available before and 230 MB after gives 31457280 bytes, divided
				// by 1048576 to 30.0.
				activity.freedMb /= 1024 * 1024;
				String finished = activity.getString(R.string.clear_finished,
						String.valueOf(activity.freedMb));
				Toast.makeText(activity.context, finished, Toast.LENGTH_LONG).show();

			}
		} catch (Exception e) {
		}
	}
}
