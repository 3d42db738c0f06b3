package com.brivalin.systemclear;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @description Application Prefs
 * 
 */
public final class PrefsHelper{

	/** Sharedpreferences */
	public static SharedPreferences prefs;
	
	/**
	 * Keys are item ids as strings; a key's presence means the item is unchecked, and the stored
	 * value is never read.
	 */
	private static SharedPreferences unselectedPrefs;

	/**
	 * Clear unselected prefs
	 */
	public static void clearUnselected() {
		// An empty store means every item is selected.
		unselectedPrefs.edit().clear().commit();
	}

	/**
	 * Mark a key as unselected
	 * 
	 * @param id
	 * @param key
	 */
	public static void saveUnselected(int id, String key) {
		unselectedPrefs.edit().putInt(key, id).commit();
	}

	/**
	 * initialize SharedPreferences
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Must run before any other method here; until then both static fields are null and every
		// call throws NullPointerException.
		prefs = context.getSharedPreferences("com.brivalin.clearcache.prefs",
				Context.MODE_PRIVATE);
		unselectedPrefs = context.getSharedPreferences("unSelectedCleared",
				Context.MODE_PRIVATE);
	}
	
	/**
	 * Whether contains key
	 * 
	 * @param key
	 */
	public static boolean isUnselected(String key) {
		return unselectedPrefs.contains(key);
	}

	/**
	 * Remove a key from the unselected prefs
	 * 
	 * @param key
	 */
	public static void removeUnselected(String key) {
		unselectedPrefs.edit().remove(key).commit();
	}

}
