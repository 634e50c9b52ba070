/*
 * Builds the WSettings preference activity with a fresh AppConfig and idles the main looper so
 * work posted during setup runs. Tests click rows or drive them through choose and clickDialog.
 * They then check both the myflower_settings preferences and the live PresetState from
 * AppConfig.getSettings, or the intent the row started.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.tallevan.myflower.billing.PaidStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen: each kind of row does its part. */
@RunWith(RobolectricTestRunner.class)
public class WSettingsTest {
	WSettings settings;

	@Before
	public void open() {
		// Clears the static config so each activity loads its settings from the preferences again.
		AppConfig.instance = null;
		settings = Robolectric.buildActivity(WSettings.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The same preferences file the activity and AppConfig use.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("myflower_settings", Context.MODE_PRIVATE);
	}

	/** Picks value in a list row as its dialog does. */
	static void choose(ListPreference row, String value) {
		// Mirrors the list dialog: the row's listener decides, and the value is set only when it
		// returns true, so a rejected choice leaves the row unchanged.
		if (row.getOnPreferenceChangeListener().onPreferenceChange(row, value)) row.setValue(value);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses the given button on the most recently shown AlertDialog, then lets posted work run.
	 */
	static void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checkboxAndListRowsAreStoredAndReachTheRunningSettings() {
		CheckBoxPreference clock = (CheckBoxPreference) settings.findPreference("keyClockOn");
		// The clock row starts checked; one click must store false both in the preferences and in
		// the running settings.
		assertTrue(clock.isChecked());
		clock.performClick(settings.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prefs().getBoolean("keyClockOn", true));
		assertFalse(AppConfig.getSettings().clockOn);

		// List values are stored as strings ("3") and reach the running settings as the int 3.
		choose((ListPreference) settings.findPreference("keyFpsMax"), "3");
		assertEquals("3", prefs().getString("keyFpsMax", null));
		assertEquals(3, AppConfig.getSettings().fpsMax);
	}

	@Test
	public void flowerChoiceIsStoredAndMarkedLocked() {
		// Flower 2 is stored as an int under keyFlowersI, and the panel10 row's title gains the
		// locked suffix.
		choose((ListPreference) settings.findPreference("setFlower"), "2");
		assertEquals(2, AppConfig.getFlowerIndex());
		assertEquals(2, prefs().getInt("keyFlowersI", -1));
		assertTrue(settings.findPreference("panel10").getTitle().toString()
				.endsWith(settings.getString(R.string.set_locked)));
	}

	@Test
	public void flowerChoiceShowsEachFlowersOwnThemeAndKeepsTheOthers() {
		PresetState state = AppConfig.getSettings();
		String[][] stored = new String[4][];
		// Each row is cloned so the checks compare against a snapshot rather than the live arrays.
		for (int i = 0; i < 4; i++) stored[i] = state.presets[i].clone();
		ListPreference flower = (ListPreference) settings.findPreference("setFlower");
		choose(flower, "2");
		// The editor must show flower 2's theme at that flower's selected column presetCol[2].
		assertEquals(stored[2][state.presetCol[2]], state.editor.serialize());
		choose(flower, "0");
		// Switching back to flower 0 must leave all 4 x 10 theme strings unchanged, in memory and
		// under keys such as keyThemeS13 for row 1, column 3.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 10; j++) {
				assertEquals(stored[i][j], state.presets[i][j]);
				assertEquals(stored[i][j], prefs().getString("keyThemeS" + i + j, null));
			}
		}
	}

	@Test
	public void panelAndListRowsOpenTheirScreens() {
		// Each panel row starts ActConfig with its id as a string extra. Each list row splits its
		// suffix at "_" into two extras, so "11_7" gives "11" and "7".
		int[] panels = {10, 20, 25, 26, 27, 40, 41, 44, 45, 50, 51, 52, 59, 70};
		for (int id : panels) {
			settings.findPreference("panel" + id).performClick(settings.getPreferenceScreen());
			// getNextStartedActivity removes the intent it returns, so each loop pass reads the
			// activity its own click started.
			Intent started = shadowOf(settings).getNextStartedActivity();
			assertEquals(ActConfig.class.getName(), started.getComponent().getClassName());
			assertEquals("" + id, started.getStringExtra("com.tallevan.myflower.MESSAGE_ACFG"));
		}
		String[] lists = {"11_7", "21_0", "22_0", "23_0"};
		for (String list : lists) {
			settings.findPreference("list" + list).performClick(settings.getPreferenceScreen());
			Intent started = shadowOf(settings).getNextStartedActivity();
			assertEquals(ActListView.class.getName(), started.getComponent().getClassName());
			assertEquals(list, started.getStringExtra("com.tallevan.myflower.MESSAGE_ALV1") + "_"
					+ started.getStringExtra("com.tallevan.myflower.MESSAGE_ALV2"));
		}
	}

	@Test
	public void resetAllRestoresTheDefaultsAndCloses() {
		((CheckBoxPreference) settings.findPreference("keyGyroOn")).performClick(settings.getPreferenceScreen());
		// Gyro is switched off first so that confirming the reset has a change to undo. Its
		// default is on, and reset-all also closes the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AppConfig.getSettings().gyroOn);
		settings.findPreference("setResetAll").performClick(settings.getPreferenceScreen());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppConfig.getSettings().gyroOn);
		assertTrue(prefs().getBoolean("keyGyroOn", false));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void restoringThemesBringsBackTheBuiltInOnesAndSavesThem() {
		String builtIn = AppConfig.getSettings().presets[1][3];
		// One preset is overwritten in memory. Restoring the themes must bring back the built-in
		// string and save it under keyThemeS13, while the screen stays open.
		AppConfig.getSettings().presets[1][3] = "changed";
		settings.findPreference("setResetThemes").performClick(settings.getPreferenceScreen());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(builtIn, AppConfig.getSettings().presets[1][3]);
		assertEquals(builtIn, prefs().getString("keyThemeS13", null));
		assertFalse(settings.isFinishing());
	}

	@Test
	public void adBannerShowsOnlyWhileAdsAreNotRemoved() {
		assertNotNull(settings.adView);
		// After PaidStore().buy(1), a newly built settings activity has no ad view.
		new PaidStore().buy(1);
		assertNull(Robolectric.buildActivity(WSettings.class).setup().get().adView);
	}

	@Test
	public void listPositionIsRecordedAndRestored() {
		// Clicking list position 5 records it in AppConfig.instance.selectedIndex, and a new
		// activity reopens with position 5 selected.
		settings.getListView().performItemClick(null, 5, 5);
		assertEquals(5, AppConfig.instance.selectedIndex);
		WSettings again = Robolectric.buildActivity(WSettings.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, again.getListView().getSelectedItemPosition());
	}
}
