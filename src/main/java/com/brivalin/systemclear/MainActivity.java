/*
 * Main screen of a cleaner that lists seven items with ids 1 to 7 and maps each id in clearChache
 * to an action: deleting call log rows, clearing search suggestion histories, freeing browser
 * cache and data through hidden platform methods found by reflection, emptying the clipboard and
 * cookies, or deleting SD card temp files. Dialogs, listeners and handlers share state through
 * package-private fields: selectedIds chooses what runs, totalCount and progressCount drive the
 * progress dialog, and memoryBefore, memoryAfter and freedMb measure the result. Each cleaning
 * step catches its own exceptions, so one failing item does not stop the rest.
 */
package com.brivalin.systemclear;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.CallLog;
import android.provider.SearchRecentSuggestions;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brivalin.systemclear.server.ClearPackageObserver;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Main Activity
 * 
 * 
 */
public class MainActivity extends Activity {

	/** ListView Cleaning Items Adapter*/
	CleanItemAdapter adapter = null;
	/** Handles the start-of-cleaning message and the SD card not found message*/
	Handler messageHandler = null;
	/** ListView Cleaning Items */
	private ListView listView = null;
	/** List view Cleaning Items Data Model*/
	private List cleanItems;
	/** Button clear all button */
	private Button clearAllButton;
	/** Google ADs */
	LinearLayout adLayout;
	/**
	 * Destroyed in onDestroy.
	 */
	AdView adView;
	/** Task progress dialog */
	ProgressDialog progressDialog;
	/** Handler , Trigger increment ProgressDialog value*/
	Handler progressHandler = null;
	/** ids of the selected cleaning items*/
	List selectedIds;
	/** cleared items name string*/
	String selectedNames;
	/**
	 * Single format argument for the confirm message, holding selectedNames.
	 */
	String[] selectedNameArgs;
	/** Cleared memory (M) */
	double freedMb;
	/** Available memory before cleaning */
	long memoryBefore;
	/** Available memory after cleaning */
	long memoryAfter;
	/** Number of items to clean */
	int totalCount = 0;
	/** Number of progress steps done */
	int progressCount;
	/** checkbox "select all" */
	private CheckBox selectAllBox;
	/** app context object*/
	Context context;

	/**
	 * Joins the labels of the given item ids, separated by commas
	 * 
	 * @param list item ids
	 */
	final String joinItemNames(List list) {
		// Ids are 1-based while the string array is 0-based, so id 3 reads cleanNames[2].
		String[] cleanNames = this.getResources().getStringArray(
				R.array.clean_item_array);
		int count = list.size();
		StringBuffer joined = new StringBuffer();
		for (int k = 0; k < count; k++) {
			joined.append(cleanNames[((Integer) list.get(k)).intValue() - 1]);
			// For ids [1, 3] the result is the first and third labels joined as "a,b", with no
			// trailing comma.
			if (k != count - 1) {
				joined.append(",");
			}
		}
		return joined.toString();
	}

	/**
	 * Available memory, 0 on error
	 * 
	 * @param am
	 */
	protected static long getAvaliableMemory(ActivityManager am) {
		// A failed read leaves result at 0.
		long result = 0;
		try{
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			// availMem is in bytes; callers divide the difference by 1024 * 1024 to get MB.
			result = mi.availMem;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Frees cache storage through the hidden PackageManager.freeStorageAndNotify
	 * 
	 * @param context
	 * @param packageName
	 */
	protected void clearCacheByPackageName(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		Class[] types = new Class[] { Long.TYPE, IPackageDataObserver.class };
		try {
			// freeStorageAndNotify is looked up by name on the runtime class with a long and an
			// observer parameter; if it is missing or not allowed the exception is printed and
			// nothing else happens.
			Method method = packageManager.getClass().getMethod("freeStorageAndNotify", types);
			// The requested size is one byte less than the total size of the data partition from
			// getEnvironmentSize.
			long size = getEnvironmentSize() - 1;
			Object[] args = new Object[2];
			args[0] = Long.valueOf(size);
			args[1] = new ClearPackageObserver();
			method.invoke(packageManager, args);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Main logic of cleaning cache groups
	 * 
	 * @param type
	 */
	protected void clearChache(int type) {
		// Ids outside 1 to 7 fall to default and do nothing; each case catches its own exceptions
		// so the caller's loop moves on to the next id.
		switch (type) {
		case STOPAPP_MODE_CALL:
			try {
				// The item id 1 is passed as the call type, which is the call log's incoming type,
				// so only rows with type=1 are deleted; clearUnRecCall then clears the missed call
				// notification.
				clearPhoneLog(type);
				clearUnRecCall();
			} catch (Exception e) {
			}
			break;
		case STOPAPP_MODE_MARKET:
			try {
				// Clears the stored recent queries of the suggestions provider with this
				// authority; if it fails, the exception is only printed.
				SearchRecentSuggestions marketSuggestions = 
					new SearchRecentSuggestions(this,"com.android.vending.SuggestionsProvider",	SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
				marketSuggestions.clearHistory();
			}catch(Exception e){
				try{
					e.printStackTrace();
				}catch(Exception ee){
				}
			}
			break;
		case STOPAPP_MOED_MAP:
			try{
				SearchRecentSuggestions googlemapSuggestions = 
					new SearchRecentSuggestions(this,"com.google.android.maps.SearchHistoryProvider",SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
				googlemapSuggestions.clearHistory();
			}catch(Exception e){
				try{
					e.printStackTrace();
				}catch(Exception ee){
				}
			}
			break;
		case STOPAPP_MODE_BROWSER:
			List list = null;
			int len = 0;
			try{
				// If listing browsers throws, len stays 0 and the loop below is skipped.
				list = getInstalledBrowser(context);
				len = list.size();
			}catch(Exception e){}
			for (int i = 0; i < len; i++) {
				try{
					// Each browser package gets cache freeing and then user data clearing; a
					// failure on one package moves on to the next.
					clearCacheByPackageName(context, (String) list.get(i));
					clearHistoryOfPackage(context, (String) list.get(i));
				}catch(Exception e){}
			}
			break;
		case STOPAPP_MODE_GMAIL:
			try{
				SearchRecentSuggestions gmailSuggestions = 
					new SearchRecentSuggestions(this,"com.google.android.gmail.SuggestionProvider",SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
				gmailSuggestions.clearHistory();
			}catch(Exception e){
				try{
					e.printStackTrace();
				}catch(Exception ee){
				}
			}
			
			break;
		case STOPAPP_MODE_CLIPBOARD:
			try{
				ClipboardManager clipborad = (ClipboardManager) context.getSystemService("clipboard");
				// Setting empty text replaces the current clip; cookies are cleared as part of the
				// same item.
				clipborad.setText("");
			}catch(Exception e){}
			try{
				clearCookies(context);
			}catch(Exception e){
			}
			break;
		case STOPAPP_MODE_SD:
			try{
				// clearSDFiles hands messageHandler to the cleaner so it can report an unreadable
				// card.
				clearSDFiles();
			}catch(Exception e){}
			break;
		default:
			break;
		}
	}

	/**
	 * Clear Cookies
	 * 
	 * @param context
	 */
	protected void clearCookies(Context context) {
		try{
			// The sync manager is created first so that CookieManager is used only after it
			// exists.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Clears a package's user data through the hidden
	 * ActivityManager.clearApplicationUserData
	 * 
	 * @param context
	 * @param packageName
	 */
	protected void clearHistoryOfPackage(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			// getDeclaredMethod finds only methods declared on the runtime class, and
			// setAccessible lets a non-public one be invoked; an exception thrown by the platform
			// call itself arrives wrapped in InvocationTargetException.
			Method clearApplicationUserData = am.getClass().getDeclaredMethod("clearApplicationUserData", new Class[] {
					String.class,IPackageDataObserver.class });
			if (clearApplicationUserData != null) {
				clearApplicationUserData.setAccessible(true);
				Object[] args = new Object[2];
				args[0] = packageName;
				args[1] = new ClearPackageObserver();
				clearApplicationUserData.invoke(am, args);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * clear phone log
	 * 
	 * @param type call type to delete
	 * 
	 * @return result of the last delete
	 */
	protected int clearPhoneLog(int type) {
		int delCount = 0;
		Cursor cur;
		boolean hasRecord;
		try {
			String columns[] = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
					CallLog.Calls.TYPE };
			Uri uriCallLogs = CallLog.Calls.CONTENT_URI;
			// managedQuery ties the cursor to this activity's lifecycle.
			cur = managedQuery(
					uriCallLogs, // Uri
					columns, // String[]
					null, // String
					null, // String[]
					CallLog.Calls.DEFAULT_SORT_ORDER); // String
			// If the query or the first move fails, it returns 0 before cur is used.
			hasRecord = cur.moveToFirst();
		} catch (Exception e) {
			return 0;
		}
		if (hasRecord) {
			try {
				do {
					try {
						String id = cur.getString(cur.getColumnIndex("_id"));
						// Example: with type 1 and a row _id of 42 the clause is "type=1 and
						// _id=42", which deletes that row only if it is of type 1.
						delCount = getContentResolver().delete(
								CallLog.Calls.CONTENT_URI,
								"type=" + type + " and _id=" + id, null);
					}catch(Exception e) {
						// A failing delete leaves the loop, and the cursor is still closed below.
						break;
					}
				} while (cur.moveToNext());
			} catch (Exception e) {
				return delCount;
			}
		}
		try{
			cur.close();
		}catch(Exception e){
			return delCount;
		}
		return delCount;
	}

	/**
	 * clear temp files and hidden dirs in the SD card root
	 */
	protected void clearSDFiles() {
		SdCardCleaner cleaner = new SdCardCleaner();
		cleaner.cleanSdCard(this.messageHandler);
	}

	/**
	 * Clear UnReaded Missed call in Missed Call Notifications
	 */
	protected void clearUnRecCall() {
		try {
			TelephonyManager telephonyManager = 
				(TelephonyManager)getApplication().getSystemService(Context.TELEPHONY_SERVICE);
			// getITelephony is a hidden TelephonyManager method reached by reflection; its
			// result's cancelMissedCallsNotification removes the missed call notification, then
			// resetNewCallsFlag marks those calls as seen. Any failure is swallowed.
			Method getITelephony = telephonyManager.getClass()
					.getDeclaredMethod("getITelephony", new Class[0]);
			getITelephony.setAccessible(true);
			Object telephonyObj = getITelephony.invoke(telephonyManager);
			if (telephonyObj != null) {
				Method method = telephonyObj.getClass().getDeclaredMethod("cancelMissedCallsNotification", 
						new Class[0]);
				method.setAccessible(true);
				method.invoke(telephonyObj);
				resetNewCallsFlag();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Total size in bytes of the data directory, 0 if it is missing
	 */
	protected long getEnvironmentSize() {
		long total = 0;
		File path = Environment.getDataDirectory();
		if (path == null) {
			total = 0;
		} else {
			String cachePath = path.getPath();
			// Total bytes are block count times block size, e.g. 500000 blocks of 4096 bytes gives
			// 2048000000; both are held as long, so the product is computed without int overflow.
			StatFs stats = new StatFs(cachePath);
			long blockSize = stats.getBlockSize();
			long blockCount = stats.getBlockCount();
			total = blockCount * blockSize;
		}
		return total;
	}

	/**
	 * Package names of the installed known browsers
	 * 
	 * @param context
	 */
	protected List getInstalledBrowser(Context context) {
		ArrayList browsers = new ArrayList();
		String[] packageNames = getResources().getStringArray(
				R.array.browsers_package1);
		List pkgInfos = 
			getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packageNames.length; i++) {
			String pkgName = packageNames[i];
			for (int j = 0; j < pkgInfos.size(); j++) {
				// Installed names are lowercased before comparing, so the array entries must be
				// lowercase to match; the name in its installed case is what gets added, in the
				// order of the array.
				if (pkgName.equals(((PackageInfo) pkgInfos.get(j)).packageName.toLowerCase())) {
					browsers.add(((PackageInfo) pkgInfos.get(j)).packageName);
				}
			}
		}
		return browsers;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The application context serves toasts, system services and preferences; PrefsHelper.init
		// must run before the adapter is built because its constructor reads the unselected store.
		context = this.getApplicationContext();
		// Init Preferences
		PrefsHelper.init(context);
		// AD view
		adView = new AdView(this, AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
		adLayout = (LinearLayout) findViewById(R.id.AdViewLayout);
		adLayout.addView(adView);
		adView.loadAd(new AdRequest());
		
		// Clear All Button
		clearAllButton = (Button) findViewById(R.id.btn_clear_all);
		clearAllButton.setOnClickListener(new ClearAllClickListener(this));
		// Select All CheckBox
		selectAllBox = (CheckBox) findViewById(R.id.box_select_all);
		selectAllBox.setOnClickListener(new SelectAllClickListener(this));
		// ListView Init
		listView = (ListView) findViewById(R.id.lvMain);
		

		// Items are added in id order 1 to 7; these ids must match clearChache's cases,
		// CleanItemAdapter's 1 to 7 loop and the label array used by joinItemNames.
		CleanItem callItem = new CleanItem();
		cleanItems = new ArrayList();
		callItem.setLabel(getString(R.string.clear_called_log));
		callItem.setId(STOPAPP_MODE_CALL);
		cleanItems.add(callItem);

		CleanItem marketItem = new CleanItem();
		marketItem.setLabel(getString(R.string.clear_androidmarket_search_history));
		marketItem.setId(STOPAPP_MODE_MARKET);
		cleanItems.add(marketItem);

		CleanItem mapItem = new CleanItem();
		mapItem.setLabel(getString(R.string.clear_googlemap_search_history));
		mapItem.setId(STOPAPP_MOED_MAP);
		cleanItems.add(mapItem);

		CleanItem browserItem = new CleanItem();
		browserItem.setLabel(getString(R.string.clear_browse_history));
		browserItem.setId(STOPAPP_MODE_BROWSER);
		cleanItems.add(browserItem);

		CleanItem gmailItem = new CleanItem();
		gmailItem.setLabel(getString(R.string.clear_gmail_search_history));
		gmailItem.setId(STOPAPP_MODE_GMAIL);
		cleanItems.add(gmailItem);
		
		CleanItem clipItem = new CleanItem();
		clipItem.setLabel(getString(R.string.clear_clipboard));
		clipItem.setId(STOPAPP_MODE_CLIPBOARD);
		cleanItems.add(clipItem);
		
		CleanItem sdItem = new CleanItem();
		sdItem.setLabel(getString(R.string.clear_sd));
		sdItem.setId(STOPAPP_MODE_SD);
		cleanItems.add(sdItem);
		
		adapter = new CleanItemAdapter(context, cleanItems);
		listView.setAdapter(adapter);
		// Messages Handler
		progressHandler = new CleanProgressHandler(this);
		messageHandler = new CleanMessageHandler(this);
	}
	
	// DIALOG_CONFIRM = 0 , DIALOG_CLEANING = 1
	int DIALOG_CONFIRM = 0;
	int DIALOG_CLEANING = 1;
	/**
	 * Creates the confirm dialog (0) and the cleaning progress dialog (1)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Android builds each id's dialog once and reuses it; ClearAllClickListener removes both
		// before each clear, so the message text and max come from the current selectedIds.
		Dialog dialog = null;
		switch (id) {
		case 0:
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.app_name);
			selectedNames = joinItemNames(selectedIds);
			selectedNameArgs = new String[] {selectedNames};
			// The joined labels are the one format argument of the confirm message.
			String message = this.getResources().getString(R.string.selected_clear_pop_message,selectedNameArgs);
			adb.setMessage(message); 
			adb.setPositiveButton(this.getString(R.string.submit),
					new CleanConfirmListener(this));
			adb.setNegativeButton(this.getString(R.string.cancel),
					new CleanCancelListener(this));
			dialog = adb.create();
			break;
		case 1:
			progressDialog = new ProgressDialog(this);
			progressDialog.setIcon(R.drawable.icon);
			progressDialog.setTitle(R.string.cleaning);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// totalCount is fixed here from the current selection; CleanProgressHandler finishes
			// once progressCount reaches it.
			totalCount = selectedIds.size();
			progressDialog.setMax(totalCount);
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	/**
	 * create menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Destroy Google AD View when the activity is destroyed
	 */
	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * call-back of Menu's Click
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.exit:
			// The exit menu item ends the whole process rather than finishing the activity.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(android.os.Process.myUid());
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * check shortcut
	 * 
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs on every start while shortcut_notification is true, the default;
		// ShortcutToggleListener stores the inverse of the prompt's checkbox, so ticking it stops
		// this prompt.
		if(PrefsHelper.prefs.getBoolean("shortcut_notification", true)){
			ContentResolver resolver = getApplicationContext().getContentResolver();
			// Build.VERSION.SDK is a string, parsed to compare with ECLAIR_MR1 (API 7); newer
			// versions query the launcher2 settings authority, older ones the launcher one.
			String authority = (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR_MR1) ? "com.android.launcher2.settings" : "com.android.launcher.settings";
			Uri favoritesUri = Uri.parse("content://" + authority + "/favorites?notify=true");
			String[] titleArgs = { getString(R.string.app_name) };
			// Looks for a launcher favorites row whose title equals the app name.
			Cursor cursor = resolver.query(favoritesUri, new String[] {"title", "iconResource" }, "title=?", titleArgs, null);
			// A null cursor is treated the same as no matching shortcut, so the prompt is shown.
			if (cursor == null || cursor.getCount() <= 0) {
				// create shortcut
				String[] msgs = { getString(R.string.shortcut_message_notification) };
				boolean[] selecteds = {false};
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setTitle(R.string.shortcut_title).setMultiChoiceItems(msgs, 
						selecteds, new ShortcutToggleListener(this)).setPositiveButton(this.getString(R.string.submit),
						new ShortcutCreateListener(this)).setNegativeButton(this.getString(R.string.cancel), 
								new ShortcutCancelListener(this)).create().show();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// all cleaning items
	private static final int STOPAPP_MODE_CALL = 1;
	private static final int STOPAPP_MODE_MARKET = 2;
	private static final int STOPAPP_MOED_MAP = 3;
	private static final int STOPAPP_MODE_BROWSER = 4;
	private static final int STOPAPP_MODE_GMAIL = 5;
	private static final int STOPAPP_MODE_CLIPBOARD = 6;
	private static final int STOPAPP_MODE_SD = 7;
	/**
	 * Sets new=0 on every missed-call row still flagged new, with a clause like "type=3 AND
	 * new=1", so the call log treats those calls as seen.
	 */
	protected void resetNewCallsFlag() {
		StringBuilder where = new StringBuilder()
				.append("type=")
				.append(CallLog.Calls.MISSED_TYPE)
				.append(" AND new=1");
		ContentValues values = new ContentValues(1);
		values.put("new", "0");
		getContentResolver().update(CallLog.Calls.CONTENT_URI,values, where.toString(), null);
	}
}
