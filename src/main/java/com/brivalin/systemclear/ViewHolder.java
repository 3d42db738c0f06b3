/*
 * Holder set as the tag of each list row by CleanItemAdapter.getView, keeping its title view,
 * checkbox and creating adapter.
 */
package com.brivalin.systemclear;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * ViewHolder
 * 
 */
final class ViewHolder {

	/** cleaning item adapter */
	final CleanItemAdapter adapter;
	
	/** checkbox */
	CheckBox checkBox;
	
	/** textview */
	TextView titleView;

	ViewHolder(CleanItemAdapter adapter) {
		this.adapter = adapter;
	}

}
