/*
 * Adapter that shows each clean item as a label with a checkbox and keeps the checked ids in
 * memory alongside a preferences store of unchecked keys. Each change of a checkbox or of select
 * all updates both, so the choices persist across launches. getCheckedIds returns the live list
 * that these changes edit.
 */
package com.brivalin.systemclear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ListView Cleaning Items Adapter
 * 
 */
public final class CleanItemAdapter extends BaseAdapter implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	
	/** inflater */
	private LayoutInflater inflater;
	
	/** selected ids */
	private List checkedIds;

	/** cleaning items */
	private List items;
	
	/** Whether select all */
	private boolean selectAll = false;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param list
	 */
	public CleanItemAdapter(Context context, List list) {
		selectAll = false;
		inflater = LayoutInflater.from(context);
		items = list;
		checkedIds = new ArrayList();
		// Ids 1 to 7 are the seven items MainActivity builds; an id starts checked unless its
		// decimal key is in the unselected store, e.g. key "3" keeps the third row off on the next
		// launch.
		for (int i = 1; i <= 7; i++) {
			if (!PrefsHelper.isUnselected(String.valueOf(i))) {
				checkedIds.add(Integer.valueOf(i));
			}
		}
	}

	public final List getCheckedIds() {
		return checkedIds;
	}

	/**
	 * Whether all selected, or all unselected
	 * 
	 * @param flag
	 */
	public final void setSelectAll(boolean flag) {
		selectAll = flag;
		checkedIds.clear();
		// Deselecting writes keys "0" through "7" to the store so every row reads as unselected on
		// redraw; select all instead wipes the store and checks ids 1 to 7.
		if (!flag) {
			for (int i = 0; i <= 7; i++) {
				PrefsHelper.saveUnselected(i, String.valueOf(i));
			}
			return;
		}
		PrefsHelper.clearUnselected();
		for (int i = 1; i <= 7; i++) {
			checkedIds.add(Integer.valueOf(i));
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// Every call inflates a new row and ignores the passed-in view, so each row's state comes
		// only from checkedIds, selectAll and the store.
		ViewHolder viewHolder = new ViewHolder(this);
		view = inflater.inflate(R.layout.listview, null);
		viewHolder.titleView = (TextView) view.findViewById(R.id.itemTitle);
		viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkItemBox);
		CleanItem cleanItem = (CleanItem) items.get(position);
		int id = cleanItem.getId();
		String label = cleanItem.getLabel();
		viewHolder.titleView.setText(label);
		viewHolder.checkBox.setTag(Integer.valueOf(id));
		if (checkedIds.contains(id)) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}
		// These checks override the one above: select all forces the box on, and otherwise a key
		// in the unselected store forces it off even if checkedIds holds the id.
		if (selectAll) {
			viewHolder.checkBox.setChecked(true);
		}
		if (!selectAll && PrefsHelper.isUnselected(String.valueOf(id))) {
			viewHolder.checkBox.setChecked(false);
		}
		// The listener is attached only after the checked state is set, so the setChecked calls
		// above do not reach onCheckedChanged.
		viewHolder.checkBox.setOnCheckedChangeListener(this);
		view.setTag(viewHolder);
		return view;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		Integer id = (Integer) compoundButton.getTag();
		// Keeps checkedIds and the unselected store in step: an uncheck removes the id and saves
		// its key, and a check does the reverse. An uncheck also ends select all, so a redraw keeps
		// the row unchecked.
		if (!isChecked) {
			selectAll = false;
			if (checkedIds.contains(id)) {
				// id is an Integer, so this calls remove(Object) and drops the matching value
				// rather than the element at that index.
				checkedIds.remove(id);
			}
			if (!PrefsHelper.isUnselected(String.valueOf(id))) {
				PrefsHelper.saveUnselected(id.intValue(),
						String.valueOf(id));
			}
		} else {
			if (!checkedIds.contains(id)) {
				checkedIds.add(id);
			}
			if (PrefsHelper.isUnselected(String.valueOf(id))) {
				PrefsHelper.removeUnselected(String.valueOf(id));
			}
		}
	}

}
