/*
 * Robolectric tests of MainActivity's screen: the seven clean items in label order, ticks stored
 * through PrefsHelper and shown again by a new activity, Select All, the home shortcut offer, the
 * options menu and the ad view's lifetime. ClearTest also uses start and box. box idles the main
 * looper first so the list's rows exist before getChildAt, then returns the checkbox of a visible
 * row.
 */
package com.brivalin.systemclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		// setupActivity takes the activity through create, start and resume and makes it visible.
		return Robolectric.setupActivity(MainActivity.class);
	}

	static CheckBox box(MainActivity activity, int row) {
		shadowOf(activity.getMainLooper()).idle();
		ListView list = (ListView) activity.findViewById(R.id.lvMain);
		// row is a child index among the laid-out rows; past the last one getChildAt returns null
		// and the findViewById call throws.
		return (CheckBox) list.getChildAt(row).findViewById(R.id.checkItemBox);
	}

	static void assertChecks(MainActivity activity, boolean... checks) {
		for (int i = 0; i < checks.length; i++) {
			// The row number goes into the failure message.
			assertEquals("row " + i, checks[i], box(activity, i).isChecked());
		}
	}

	@Test
	public void startShowsSevenCheckedItemsInIdOrder() {
		MainActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.lvMain);
		String[] labels = activity.getResources().getStringArray(R.array.clean_item_array);
		assertEquals(7, list.getChildCount());
		for (int i = 0; i < 7; i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.itemTitle);
			assertEquals(labels[i], title.getText().toString());
		}
		assertChecks(activity, true, true, true, true, true, true, true);
		assertNotNull(activity.findViewById(R.id.box_select_all));
		assertNotNull(activity.findViewById(R.id.btn_clear_all));
		// The activity's adView must be the first child of AdViewLayout.
		assertEquals(activity.adView, ((ViewGroup) activity.findViewById(R.id.AdViewLayout)).getChildAt(0));
	}

	@Test
	public void itemChecksAreStoredAndShownByANewActivity() {
		// Platforms from N refuse world-readable stores.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		MainActivity activity = start();
		box(activity, 2).performClick();
		box(activity, 5).performClick();
		box(activity, 5).performClick();
		// Stored ids are row + 1. Row 2 is unticked, so "3" is stored as unselected, while row 5
		// is unticked and ticked again, so "6" ends up selected.
		assertTrue(PrefsHelper.isUnselected("3"));
		assertFalse(PrefsHelper.isUnselected("6"));
		// A fresh activity reads the stored ticks back, so only row 2 shows unchecked.
		assertChecks(start(), true, true, false, true, true, true, true);
	}

	@Test
	public void selectAllUnchecksAndChecksEveryItem() {
		MainActivity activity = start();
		CheckBox selectAll = (CheckBox) activity.findViewById(R.id.box_select_all);
		// Checked first so the click always unchecks it, whatever state it started in.
		selectAll.setChecked(true);
		selectAll.performClick();
		assertChecks(activity, false, false, false, false, false, false, false);
		// Select All must store all seven ids as unselected, not only change the views.
		for (int i = 1; i <= 7; i++) {
			assertTrue(PrefsHelper.isUnselected(String.valueOf(i)));
		}
		selectAll.performClick();
		assertChecks(activity, true, true, true, true, true, true, true);
		assertFalse(PrefsHelper.isUnselected("1"));
		// An item unticked after select all stays unticked when the list redraws.
		box(activity, 3).performClick();
		((CleanItemAdapter) ((ListView) activity.findViewById(R.id.lvMain)).getAdapter()).notifyDataSetChanged();
		assertChecks(activity, true, true, true, false, true, true, true);
	}

	@Test
	public void shortcutOfferSendsTheInstallBroadcastUntilItsBoxIsTicked() {
		MainActivity activity = start();
		// The offer opens during start, so it is already the latest dialog without any click.
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.shortcut_title), shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent install = sent.get(sent.size() - 1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
		assertEquals(activity.getString(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// With duplicate set to false, the launcher is asked not to add a second icon.
		assertFalse(install.getBooleanExtra("duplicate", true));
		assertEquals(MainActivity.class.getName(),
				((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());

		// Ticking the offer's item 0 must stop the next start from offering again; reset makes a
		// missing offer read as null.
		shadowOf(offer).clickOnItem(0);
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void menuHoldsExit() {
		MainActivity activity = start();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		assertEquals(activity.getString(R.string.exit), menu.findItem(R.id.exit).getTitle().toString());
	}

	@Test
	public void destroyDestroysTheAdView() {
		// Keeping the controller lets the test drive destroy; the stub AdView hides itself on
		// destroy, which is how the call shows.
		ActivityController controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = (MainActivity) controller.get();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		controller.destroy();
		assertEquals(View.GONE, activity.adView.getVisibility());
	}
}
