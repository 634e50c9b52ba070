/*
 * Drives ActListView under Robolectric in four modes: launchable apps (11), butterflies (21),
 * flags (22) and shapes (23). Each test resets the AppConfig singleton and opens the screen with
 * mode and slot extras. It then waits in real time for the background fill, checks rows and lock
 * icons, and clicks a row. A click must finish the activity and leave the pick in settings or in
 * the myflower_settings preferences under the mode's key. The app-list tests first register fake
 * launcher activities with the shadow package manager so that they appear among the entries.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The list screens: each fills off the main thread, marks locks, and a click stores the choice. */
@RunWith(RobolectricTestRunner.class)
public class ActListViewTest {

	@Before
	public void freshSettings() {
		// Dropping the shared settings instance keeps picks from one test out of the next.
		AppConfig.instance = null;
	}

	/** Starts the list as WSettings does and waits until ListRefreshTask has filled it. */
	static ActListView open(int mode, int slot) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActListView.class)
				.putExtra("com.tallevan.myflower.MESSAGE_ALV1", "" + mode)
				.putExtra("com.tallevan.myflower.MESSAGE_ALV2", "" + slot);
		// Both extras are strings: mode picks the kind of list, and slot the launcher slot a
		// chosen app goes into.
		ActListView list = Robolectric.buildActivity(ActListView.class, intent).setup().get();
		// listView stays null until the fill completes, so the loop sleeps 10 ms and idles the
		// main looper up to 500 times, about 5 s, and returns even if the list never filled.
		for (int i = 0; i < 500 && list.listView == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myflower_settings", Context.MODE_PRIVATE);
	}

	/** Clicks row position and checks that the screen closed. */
	static void click(ActListView list, int position) {
		// performItemClick calls the list's item click listener directly with a null view.
		list.listView.performItemClick(null, position, position);
		assertTrue(list.isFinishing());
	}

	static int lockVisibility(ActListView list, int position, int lockId) {
		// A null convertView makes the adapter build a new row, so the lock visibility comes from
		// that position's own data.
		View row = list.listView.getAdapter().getView(position, null, list.listView);
		return row.findViewById(lockId).getVisibility();
	}

	@Test
	public void appListShowsLaunchableAppsAndStoresThePickInTheSlot() throws Exception {
		ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
		// The shadow needs both the activity and a main/launcher filter for it before the screen's
		// app query can find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(clock);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(clock, launcher);

		// Slot 3 is where the picked app lands, both in settings names and under helperNames[3].
		ActListView list = open(11, 3);
		int row = -1;
		for (int i = 0; i < list.appAdapter.getCount(); i++) {
			// The row is found by package name, since other launchable apps may come first.
			if ("com.example.clock".equals(((AppEntry) list.appAdapter.entries.get(i)).packageName)) row = i;
		}
		assertTrue(row >= 0);
		click(list, row);
		assertEquals("com.example.clock", AppConfig.getSettings().names[3]);
		assertEquals("com.example.clock", prefs().getString(SceneBuilder.helperNames[3], null));
	}

	@Test
	public void anAppWithAStyledLabelIsListedUnderItsText() throws Exception {
		ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(notes);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(notes, launcher);
		// The label is set as a styled SpannableString; the entry must still hold it as the plain
		// string "Notes".
		pm.getInternalMutablePackageInfo("com.example.notes").applicationInfo.nonLocalizedLabel = new SpannableString("Notes");

		ActListView list = open(11, 0);
		assertNotNull(list.listView);
		String label = null;
		for (Object e : list.appAdapter.entries) {
			if ("com.example.notes".equals(((AppEntry) e).packageName)) label = ((AppEntry) e).label;
		}
		assertEquals("Notes", label);
	}

	@Test
	public void butterflyListShowsTenWithLocksAndStoresThePick() throws Exception {
		ActListView list = open(21, 0);
		assertEquals(10, list.listView.getAdapter().getCount());
		// Row 0 shows no lock and row 4 shows one; clicking the locked row still stores 4 and
		// closes the screen.
		assertEquals(View.INVISIBLE, lockVisibility(list, 0, R.id.list_row1_lock));
		assertEquals(View.VISIBLE, lockVisibility(list, 4, R.id.list_row1_lock));
		click(list, 4);
		assertEquals(4, prefs().getInt("keyBtfNaturalI", -1));
	}

	@Test
	public void flagListShowsSeventyNineWithLocksAndStoresThePick() throws Exception {
		ActListView list = open(22, 0);
		assertEquals(79, list.listView.getAdapter().getCount());
		// Flag rows use their own lock view id; the first row is open, the last (78) is locked,
		// and picking it still stores 78.
		assertEquals(View.INVISIBLE, lockVisibility(list, 0, R.id.btf2_list_row_lock));
		assertEquals(View.VISIBLE, lockVisibility(list, 78, R.id.btf2_list_row_lock));
		click(list, 78);
		assertEquals(78, prefs().getInt("keyBtfNationalI", -1));
	}

	@Test
	public void shapeListShowsTheShapesAndStoresThePick() throws Exception {
		ActListView list = open(23, 0);
		// The shape list has one row per entry of FlagListAdapter.flagButterflyImages.
		assertEquals(FlagListAdapter.flagButterflyImages.length, list.listView.getAdapter().getCount());
		click(list, 2);
		assertEquals(2, prefs().getInt("keyBtfShapeI", -1));
	}
}
