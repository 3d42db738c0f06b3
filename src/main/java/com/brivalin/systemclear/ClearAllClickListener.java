/*
 * Stores the adapter's checked ids in the activity's selectedIds for the dialogs to read, then
 * opens the confirm dialog unless nothing is checked.
 */
package com.brivalin.systemclear;

import android.view.View;

/**
 * 
 * Clear All Button's Click Listener, shows the clean confirm dialog
 * 
 */
final class ClearAllClickListener implements View.OnClickListener {

	/** main activity */
	MainActivity activity;

	ClearAllClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Assigned before the empty check, so an empty selection still replaces the previous one.
		activity.selectedIds = activity.adapter.getCheckedIds();
		// Nothing checked: no confirm, so no progress dialog waits for items that never come.
		if (activity.selectedIds.isEmpty()) {
			return;
		}
		// Both dialogs are built anew, so they name and count this selection.
		activity.removeDialog(activity.DIALOG_CONFIRM);
		activity.removeDialog(activity.DIALOG_CLEANING);
		activity.showDialog(activity.DIALOG_CONFIRM);
	}
}
