/*
 * Robolectric tests that drive MainActivity through the Clear button and its dialogs, and that
 * call clearChache directly with each item id from 1 to 7 to check what that item removes. They
 * share start and box with MainActivityTest. clickClear returns the confirm dialog. names builds
 * the message expected for a list of ids. setAvailMem gives the shadow ActivityManager the free
 * memory read before and after cleaning. Files made under /sdcard are recorded in made and deleted
 * after each test, so a run leaves only what existed before.
 */
package com.brivalin.systemclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.webkit.CookieManager;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClearTest {

	/**
	 * A fixed host path, since Robolectric runs on the JVM and these tests touch the real file
	 * system here.
	 */
	static final File SDCARD = new File("/sdcard");
	/** files this test made under /sdcard, removed again afterwards, last first */
	final List<File> made = new ArrayList<File>();

	@After
	public void removeMade() {
		// Deleting in reverse creation order removes a file inside a made directory before the
		// directory itself, because File.delete fails on a non-empty directory.
		for (int i = made.size() - 1; i >= 0; i--) {
			made.get(i).delete();
		}
	}

	/**
	 * Returns the file under SDCARD, or SDCARD itself for null. It is recorded in made only when
	 * this call created it, so anything that already existed survives removeMade; a failed create
	 * is neither recorded nor reported.
	 */
	File make(String name, boolean dir) throws Exception {
		File file = name == null ? SDCARD : new File(SDCARD, name);
		if (!file.exists() && (dir ? file.mkdir() : file.createNewFile())) {
			made.add(file);
		}
		return file;
	}

	static void setAvailMem(MainActivity activity, long bytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = bytes;
		// Replaces the whole MemoryInfo the shadow hands out; only availMem is set, and the other
		// fields keep their defaults.
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	/** clicks Clear and returns the confirm dialog, or null when none opens */
	static AlertDialog clickClear(MainActivity activity) {
		// Reset first so an earlier dialog, such as the shortcut offer shown at start, is not
		// mistaken for this click's result; idling then runs posted work before the read.
		ShadowAlertDialog.reset();
		activity.findViewById(R.id.btn_clear_all).performClick();
		shadowOf(activity.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String names(MainActivity activity, int... ids) {
		String[] labels = activity.getResources().getStringArray(R.array.clean_item_array);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			// Ids start at 1 and labels at 0, so id 2 reads labels[1]. Names are joined by commas
			// without spaces, so ids 2,4 give labels[1] + "," + labels[3].
			names.append(i == 0 ? "" : ",").append(labels[ids[i] - 1]);
		}
		return activity.getString(R.string.selected_clear_pop_message, names.toString());
	}

	@Test
	public void clearConfirmsCleansAndToastsTheFreedMemoryForEachSelection() {
		MainActivity activity = MainActivityTest.start();
		AlertDialog confirm = clickClear(activity);
		assertEquals(names(activity, 1, 2, 3, 4, 5, 6, 7), shadowOf(confirm).getMessage().toString());
		// Free memory is 100 MB when cleaning starts and is raised to 150 MB only after one
		// main-looper task has run, so the end reading gives 150 − 100 = 50 MB, which the toast
		// shows as "50.0".
		setAvailMem(activity, 100L * 1024 * 1024);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).runOneTask();
		setAvailMem(activity, 150L * 1024 * 1024);
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(activity.progressDialog.isShowing());
		assertEquals(activity.getString(R.string.clear_finished, "50.0"), ShadowToast.getTextOfLatestToast());

		// Unticking rows 0, 2 and 6 (ids 1, 3 and 7) leaves ids 2, 4, 5 and 6. The rebuilt dialog
		// must list those four and the progress max must be 4, not the first selection's 7.
		MainActivityTest.box(activity, 0).performClick();
		MainActivityTest.box(activity, 2).performClick();
		MainActivityTest.box(activity, 6).performClick();
		confirm = clickClear(activity);
		assertEquals(names(activity, 2, 4, 5, 6), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(4, activity.progressDialog.getMax());
		assertFalse(activity.progressDialog.isShowing());
	}

	@Test
	public void cancelCleansNothingAndNothingCheckedOpensNoDialog() {
		MainActivity activity = MainActivityTest.start();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText("kept");
		// Cancel must leave the clipboard alone, which item 6 would empty, and must never create
		// progressDialog.
		clickClear(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("kept", clipboard.getText().toString());
		assertNull(activity.progressDialog);

		CheckBox selectAll = (CheckBox) activity.findViewById(R.id.box_select_all);
		// setChecked(true) before the click makes the click uncheck the box and so untick every
		// item; Clear then opens no dialog at all.
		selectAll.setChecked(true);
		selectAll.performClick();
		assertNull(clickClear(activity));
		assertNull(activity.progressDialog);
	}

	/** Robolectric has no call log: a small provider over an in-memory table stands in for it */
	public static class CallLogProvider extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) gives each provider instance a private in-memory database,
		 * so no rows carry over between tests.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Every method below ignores its uri, so all calls use this one table; the columns
			// cover what the tests insert and query.
			db.execSQL("create table calls (_id integer primary key, number text, type integer, new integer, date integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			return db.query("calls", columns, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, String.valueOf(db.insert("calls", null, values)));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return db.delete("calls", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return db.update("calls", values, selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	@Test
	public void callLogItemDeletesCallsOfTypeOneOnly() {
		MainActivity activity = MainActivityTest.start();
		// Registered under "call_log", the authority of CallLog.Calls.CONTENT_URI, so the
		// activity's resolver reaches this provider.
		Robolectric.setupContentProvider(CallLogProvider.class, "call_log");
		// One call each of types 1, 2 and 3, which CallLog.Calls names incoming, outgoing and
		// missed.
		for (int type = 1; type <= 3; type++) {
			ContentValues call = new ContentValues();
			call.put(CallLog.Calls.NUMBER, "555" + type);
			call.put(CallLog.Calls.TYPE, type);
			activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		}
		// Item 1 may delete only the type 1 row: two rows stay, and when sorted by type the first
		// one is 2.
		activity.clearChache(1);
		Cursor left = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] {CallLog.Calls.TYPE}, null, null, CallLog.Calls.TYPE);
		assertEquals(2, left.getCount());
		left.moveToFirst();
		assertEquals(2, left.getInt(0));
		left.close();
	}

	@Test
	public void searchHistoryItemsClearTheirSuggestionProviders() {
		MainActivity activity = MainActivityTest.start();
		activity.clearChache(2);
		activity.clearChache(3);
		activity.clearChache(5);
		// Deletes are recorded in call order, so ids 2, 3 and 5 must each issue exactly one
		// delete, to these three authorities in this order.
		List<ShadowContentResolver.DeleteStatement> deletes = shadowOf(activity.getContentResolver()).getDeleteStatements();
		assertEquals(3, deletes.size());
		assertEquals("com.android.vending.SuggestionsProvider", deletes.get(0).getUri().getAuthority());
		assertEquals("com.google.android.maps.SearchHistoryProvider", deletes.get(1).getUri().getAuthority());
		assertEquals("com.google.android.gmail.SuggestionProvider", deletes.get(2).getUri().getAuthority());
	}

	@Test
	public void browserItemClearsInstalledKnownBrowsersOnly() {
		MainActivity activity = MainActivityTest.start();
		// Both packages are installed, but only com.android.chrome may be cleared, so an installed
		// package that is not a known browser must be skipped.
		for (String name : new String[] {"com.android.chrome", "com.example.notes"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			shadowOf(activity.getPackageManager()).installPackage(info);
		}
		activity.clearChache(4);
		List cleared = ((ShadowApplicationPackageManager) Shadow.extract(activity.getPackageManager()))
				.getClearedApplicationUserDataPackages();
		assertEquals(1, cleared.size());
		assertEquals("com.android.chrome", cleared.get(0));
	}

	@Test
	public void clipboardItemEmptiesTheClipboardAndRemovesCookies() {
		MainActivity activity = MainActivityTest.start();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText("secret");
		CookieManager.getInstance().setCookie("http://example.com", "id=1");
		activity.clearChache(6);
		// The text must be empty rather than null, or toString would throw.
		assertEquals("", clipboard.getText().toString());
		assertFalse(CookieManager.getInstance().hasCookies());
	}

	@Test
	public void sdCardItemDeletesTempFilesAndHiddenDirsAtTheRoot() throws Exception {
		MainActivity activity = MainActivityTest.start();
		// If /sdcard was missing it is created here, recorded first and so removed last.
		make(null, true);
		File temp = make("cleantest.TMP", false);
		File hidden = make(".cleantest", true);
		File inHidden = make(".cleantest/inside", false);
		File kept = make("cleantest.txt", false);
		File keptDir = make("cleantest", true);
		// At the root, files ending in .TMP must go and a dot-named directory must go with its
		// contents, while an ordinary file and an ordinary directory must stay.
		activity.clearChache(7);
		assertFalse(temp.exists());
		assertFalse(inHidden.exists());
		assertFalse(hidden.exists());
		assertTrue(kept.exists());
		assertTrue(keptDir.exists());
	}

	@Test
	public void sdCardItemToastsWhenTheCardIsMissing() {
		// This fails rather than skips on a host that has /sdcard.
		assertFalse("this test needs a machine without /sdcard", SDCARD.exists());
		MainActivity activity = MainActivityTest.start();
		activity.clearChache(7);
		// Idling runs any posted work, so the toast is on record before it is read.
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.sdcard_not_finded), ShadowToast.getTextOfLatestToast());
	}
}
