/*
 * Applies the Select All box's new state to every adapter item, then redraws the list so each
 * visible row's box shows it.
 */
package com.brivalin.systemclear;

import android.view.View;
import android.widget.CheckBox;

/**
 * 
 * Select All CheckBox's Click Listener
 * 
 */
final class SelectAllClickListener implements View.OnClickListener {

	/** main activity */
	MainActivity activity;

	SelectAllClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// When onClick runs, the CheckBox has already toggled, so isChecked gives the new state;
		// the view must be a CheckBox or the cast throws.
		activity.adapter.setSelectAll(((CheckBox) view).isChecked());
		activity.adapter.notifyDataSetChanged();
	}
}
