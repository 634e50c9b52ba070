/*
 * Tests AppConfig against the real myflower_settings preferences. The tests cover a full
 * save-and-load round trip of PresetState, a SettingsListener pushing stored changes into the live
 * settings, taking and restoring a backup, and unlock checks that read the purchase-slot string.
 * AppConfig.instance is cleared before and after each test, so load builds its config from prefs
 * rather than keeping the one a static field holds.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings live in the preference file myflower_settings, read by AppConfig.load and written by saveAll. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

	/** No purchase: each of the 140 slots holds its base character. */
	static final String BASE = "wreroyuqtwreytritpiwtrruqtqewrryutopwoeuwtqrwteutoriuruwyquwqwqeiruetqewytppiotieuyqtwqueiworpypwiywtrqewteyrioppeweieuywyeyqtrwwtrutoeoptpe";

	SharedPreferences prefs;

	@Before
	public void setUp() {
		AppConfig.instance = null;
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myflower_settings", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		AppConfig.instance = null; // later tests load their own settings, not the slots set here
	}

	@Test
	public void everySettingIsSavedAndLoadedBack() {
		// sameAs compares the reloaded state with this one, so a field that saveAll drops or load
		// misreads shows up there.
		PresetState s = AppConfig.load(prefs).current;
		s.renderQuality = 0; s.fpsMax = 3; s.complexity = 2; s.gyroOn = false; s.invertGyro = true;
		s.autoCenterGyro = true; s.gyroSensLevel = 2; s.gyroSensitivity = 0.9f; s.cameraMode = 2; s.cameraSpeed = 3; s.cameraLock = 1; s.doubleTapPrefs = false;
		// presetCol[0] is never set by hand, yet it reads back as 3 after reloading, so its value
		// comes from this call.
		s.loadPreset(0, 3, true);
		s.editor.mixRatio = 0.25f;
		s.presetCol[1] = 4; s.presetCol[2] = 5; s.presetCol[3] = 6;
		s.visible = false; s.countU = 1; s.countV = 2; s.countW = 3; s.countX = 4; s.lineWidth = 2; s.opacity = 0.3f;
		s.clockOn = false; s.clock24h = true; s.frameRate = 302; s.offsetD = 1; s.offsetE = 2; s.offsetF = 3;
		s.zoom = 0.6f; s.quality = 2;
		s.launcherOn = false; s.launcherHide = false; s.launcherAnim = false; s.launcherGrey = true; s.launcherSize = 0.7f; s.launcherAlpha = 0.4f;
		s.names[0] = "com.example.clock";
		s.colorEffectOn = true; s.colorEffectIndex = 3; s.tint.rgba[0] = 0.1f; s.lensFlareOn = false; s.lensFlareIndex = 2; s.lensFlareSize = 0.1f;
		s.lensFlareBrightness = 0.2f; s.flyingButterfliesOn = false; s.flyingButterflyCount = 0.6f; s.particlesOn = false; s.particlesIndex = 2; s.particleCount = 0.8f;
		s.vignetteOn = true; s.vignettePower = 0.9f; s.vignetteIndex = 1; s.aberrationOn = true; s.touchEffectOn = false; s.touchEffectIndex = 5; s.touchRipplesOn = true;
		s.dropsOn = false; s.dropSize = 0.7f; s.dropCount = 0.6f; s.dropSeed = 4242; s.shadowOn = true; s.windOn = false; s.windPower = 0.1f;
		AppConfig.saveAll();

		// the preference screen's list rows store integer strings
		assertEquals("0", prefs.getString("keyRenderQ", null));
		// keyCamLock stores cameraLock 1 as the string "1", while keyClockType keeps frameRate 302
		// as an int.
		assertEquals("1", prefs.getString("keyCamLock", null));
		assertEquals(302, prefs.getInt("keyClockType", 0));
		// Each launcher name is stored under the key SceneBuilder.helperNames gives for its index.
		assertEquals("com.example.clock", prefs.getString(SceneBuilder.helperNames[0], null));

		AppConfig.instance = null;
		PresetState r = AppConfig.load(prefs).current;
		// The asserts after sameAs check a nested preset column, the editor mix, a float and the
		// tint exactly, with zero tolerance.
		assertTrue(r.sameAs(s));
		assertEquals(3, r.presetCol[0]);
		assertEquals(0.25f, r.editor.mixRatio, 0f);
		assertEquals(0.9f, r.gyroSensitivity, 0f);
		assertEquals(0.1f, r.tint.rgba[0], 0f);
	}

	@Test
	public void aStoredChangeReachesTheRunningSettingsButSaveAllIsNotReadBack() {
		AppConfig config = AppConfig.load(prefs);
		// The listener is built with null arguments and registered directly on prefs; the asserts
		// right after each commit show that the change has already reached config.current.
		SettingsListener listener = new SettingsListener(null, null);
		prefs.registerOnSharedPreferenceChangeListener(listener);

		// renderQuality is read from the string "0", the form in which the list rows store
		// integers.
		prefs.edit().putString("keyRenderQ", "0").putBoolean("keyClock24", true).commit();
		assertEquals(0, config.current.renderQuality);
		assertTrue(config.current.clock24h);

		// saveAll commits group by group; the first commit must not reload the groups not yet written
		config.current.renderQuality = 1;
		config.current.countU = 1;
		AppConfig.saveAll();
		// keyBtfType holds countU, and countU must still be 1 in memory after every group has been
		// committed.
		assertEquals(1, prefs.getInt("keyBtfType", 0));
		assertEquals(1, config.current.countU);
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	@Test
	public void backupIsTakenComparedAndRestored() {
		PresetState s = AppConfig.load(prefs).current;
		// The backup is taken from the state just loaded, so the comparison right after must find
		// no difference.
		AppConfig.copyCurrentToBackup();
		assertFalse(AppConfig.differsFromBackup());

		s.particlesIndex = 2;
		s.countU = 1;
		s.editor.mixRatio = 0.1f;
		assertTrue(AppConfig.differsFromBackup());

		// restoreBackup writes the backed-up values back into the same PresetState object s, which
		// is why the asserts read s.
		AppConfig.restoreBackup();
		assertEquals(0, s.particlesIndex);
		assertEquals(0, s.countU);
		assertFalse(AppConfig.differsFromBackup());
	}

	@Test
	public void unlockChecksReadTheStoredPurchaseSlots() {
		// The test works on a copy, so BASE itself stays unchanged for the other tests.
		char[] slots = BASE.toCharArray();
		slots[3] = '#'; // flower 2
		slots[21] = '#'; // butterfly 1
		// keyFlowersI stores flower 1 as the chosen one, though the slots leave flower 1 locked.
		prefs.edit().putString("keyCheckSum", new String(slots)).putInt("keyFlowersI", 1).putInt("keyCounter", 1).commit();
		AppConfig.load(prefs);

		assertTrue(AppConfig.isFlowerUnlocked(0));
		assertFalse(AppConfig.isFlowerUnlocked(1));
		assertTrue(AppConfig.isFlowerUnlocked(2));
		assertFalse(AppConfig.isFlowerUnlocked(4));
		assertEquals(0, AppConfig.getFlowerIndex()); // the stored flower 1 is locked
		assertTrue(AppConfig.isThemeUnlocked(0, 1));
		assertFalse(AppConfig.isThemeUnlocked(0, 2));
		assertFalse(AppConfig.isThemeUnlocked(1, 1));
		assertFalse(AppConfig.isClockOptionUnlocked(301, 1));
		assertTrue(AppConfig.isFullyUnlocked()); // neither the complete pack nor ads-off is owned

		// slot 0, the complete pack, unlocks every option
		slots[0] = '#';
		prefs.edit().putString("keyCheckSum", new String(slots)).commit();
		// Without clearing the instance, load would not pick up the new slot string.
		AppConfig.instance = null;
		AppConfig.load(prefs);
		assertTrue(AppConfig.isFlowerUnlocked(1));
		assertTrue(AppConfig.isClockOptionUnlocked(301, 1));
		assertFalse(AppConfig.isFullyUnlocked());
	}
}
