package com.brivalin.systemclear;

/**
 * 
 * Data Model of ListView Cleaning items
 * 
 */
public final class CleanItem implements Comparable {
	
	/** cleaning items's id */
	private int id;
	
	/** cleaning items's label */
	private String label;

	@Override
	public final int compareTo(Object o) {
		return -1;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Ids are 1..7 and select the matching case in MainActivity.clearChache.
	 */
	public final int getId() {
		return this.id;
	}

}
