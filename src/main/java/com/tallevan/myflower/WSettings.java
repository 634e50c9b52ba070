/*
 * Builds the settings tree under one shared preferences file and keeps AppConfig in step with it.
 * Each row's key decides what a click does: onPreferenceClick splits "panel" and "list" keys into
 * the extras for ActConfig and ActListView, and matches the restore and reset rows by name. The
 * flower choice never reaches the file through its row; AppConfig.saveAll writes it. Every other
 * switch or choice is stored by its row and then read back into AppConfig by the posted run(). On
 * each resume, updateTitles marks the locked flowers and panels.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.google.android.gms.ads.AdRequestBuilder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.sytanex.PreferenceFactory;
import com.tallevan.myflower.billing.InventoryChecker;

/**
 * The settings screen on "myflower_settings": a row for each stored switch and choice, rows that
 * open the preview panels (ActConfig) and the list screens (ActListView), the reset dialogs and
 * restoring purchases.
 */
public class WSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener, DialogInterface.OnDismissListener, Runnable {

	/**
	 * run() reloads AppConfig from this object; it opens the same file the rows write to, because
	 * both use the name "myflower_settings".
	 */
	SharedPreferences	prefs;
	/**
	 * The row's shown value comes from AppConfig through updateTitles, never from the row itself.
	 */
	ListPreference		flowerList;
	/**
	 * Stays null unless onCreate built the banner, so onPause and onDestroy check it first.
	 */
	AdView				adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This is set before any row is made, so every row stores into the file that prefs reads.
		// AppConfig is loaded before the rows exist.
		getPreferenceManager().setSharedPreferencesName("myflower_settings");
		prefs = getSharedPreferences("myflower_settings", Context.MODE_PRIVATE);
		AppConfig.load(prefs);

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		flowerList = PreferenceFactory.addListPreference(this, root, "setFlower", R.string.set_flower,
				0, R.string.set_flower, R.array.set_flower_names, R.array.set_flower_values);
		// Not persistent: the chosen index lives in AppConfig and reaches storage only through
		// saveAll in onPreferenceChange.
		flowerList.setPersistent(false);
		flowerList.setOnPreferenceChangeListener(this);
		// A panel row's key is "panel" + id, here "panel10", which is the key updateTitles looks
		// up.
		addPanel(root, 10, R.string.set_panel_10, R.drawable.ib_color_flower);
		addPanel(root, 20, R.string.set_panel_20, R.drawable.ib_color_leaves);

		PreferenceScreen group = PreferenceFactory.addPreferenceScreen(this, root, "setButterflies",
				R.string.set_grp_butterflies, 0, null);
		addCheck(group, "keyButterflyOn", R.string.set_butterfly_on);
		addPanel(group, 25, R.string.set_panel_25, R.drawable.ib_color_butterfly);
		// A list row's key is "list" + mode + "_" + slot, here "list21_0", which onPreferenceClick
		// takes apart again.
		addList(group, 21, 0, R.string.set_list_21);
		addList(group, 22, 0, R.string.set_list_22);
		addList(group, 23, 0, R.string.set_list_23);
		addCheck(group, "keyFlyingBtfsOn", R.string.set_flying_btfs_on);
		addPanel(group, 44, R.string.set_panel_44, R.drawable.ib_density);

		group = PreferenceFactory.addPreferenceScreen(this, root, "setClock", R.string.set_grp_clock, 0, null);
		addCheck(group, "keyClockOn", R.string.set_clock_on);
		addCheck(group, "keyClock24", R.string.set_clock24);
		addPanel(group, 26, R.string.set_panel_26, R.drawable.ib_list);

		group = PreferenceFactory.addPreferenceScreen(this, root, "setLauncher", R.string.set_grp_launcher, 0, null);
		addCheck(group, "keyLauncherOn", R.string.set_launcher_on);
		addCheck(group, "keyLauncherHide", R.string.set_launcher_hide);
		addCheck(group, "keyLauncherAnim", R.string.set_launcher_anim);
		addCheck(group, "keyLauncherGrey", R.string.set_launcher_grey);
		addPanel(group, 27, R.string.set_panel_27, R.drawable.ib_size);
		// Adds one list row per helper name, each in mode 11 with slot i. The title shows i + 1,
		// so slot 0 reads as number 1.
		for (int i = 0; i < SceneBuilder.helperNames.length; i++) {
			addList(group, 11, i, 0).setTitle(getString(R.string.set_list_11, i + 1));
		}

		group = PreferenceFactory.addPreferenceScreen(this, root, "setEffects", R.string.set_grp_effects, 0, null);
		addCheck(group, "keyColorEffectOn", R.string.set_color_effect_on);
		addPanel(group, 40, R.string.set_panel_40, R.drawable.ib_color_flower);
		addCheck(group, "keyVignetteOn", R.string.set_vignette_on);
		addPanel(group, 41, R.string.set_panel_41, R.drawable.ib_transparency);
		addCheck(group, "keyParticlesOn", R.string.set_particles_on);
		addPanel(group, 45, R.string.set_panel_45, R.drawable.ib_density);
		addCheck(group, "keyLensflareOn", R.string.set_lensflare_on);
		addPanel(group, 50, R.string.set_panel_50, R.drawable.ib_transparency);
		addCheck(group, "keyTouchEffectOn", R.string.set_touch_effect_on);
		addPanel(group, 51, R.string.set_panel_51, R.drawable.ib_list);
		addCheck(group, "keyTouchRipplesOn", R.string.set_touch_ripples_on);
		addCheck(group, "keyDropsOn", R.string.set_drops_on);
		addPanel(group, 52, R.string.set_panel_52, R.drawable.ib_random);
		addCheck(group, "keyWindOn", R.string.set_wind_on);
		addPanel(group, 59, R.string.set_panel_59, R.drawable.ib_density);
		addCheck(group, "keyAberrationOn", R.string.set_aberration_on);
		addCheck(group, "keyShadowOn", R.string.set_shadow_on);

		group = PreferenceFactory.addPreferenceScreen(this, root, "setMotion", R.string.set_grp_motion, 0, null);
		addCheck(group, "keyGyroOn", R.string.set_gyro_on);
		addCheck(group, "keyInvertGyro", R.string.set_invert_gyro);
		addCheck(group, "keyAutoCenterGyro", R.string.set_auto_center);
		addChoice(group, "keyGyroSens", R.string.set_gyro_sens, R.array.set_levels, R.array.set_levels_values);
		addChoice(group, "keyCamMode", R.string.set_cam_mode, R.array.set_modes, R.array.set_modes_values);
		addChoice(group, "keyCamSpeed", R.string.set_cam_speed, R.array.set_speeds, R.array.set_fps_values);
		addChoice(group, "keyCamLock", R.string.set_cam_lock, R.array.set_lock_positions, R.array.set_modes_values);
		addCheck(group, "keyDoubleTapPrefs", R.string.set_double_tap);

		group = PreferenceFactory.addPreferenceScreen(this, root, "setQuality", R.string.set_grp_quality, 0, null);
		addChoice(group, "keyRenderQ", R.string.set_render_q, R.array.set_quality, R.array.set_levels_values);
		addChoice(group, "keyFpsMax", R.string.set_fps_max, R.array.set_fps, R.array.set_fps_values);
		addChoice(group, "keyComplexity", R.string.set_complexity, R.array.set_skip, R.array.set_skip_values);

		addPanel(root, 70, R.string.set_panel_70, R.drawable.ib_transparency);
		// Clicks on this row reach onPreferenceClick under the "setRestore" key.
		PreferenceFactory.addIconPreference(this, root, "setRestore", R.string.set_restore, 0,
				getResources().getDrawable(R.drawable.ib_buy), this);
		// Nothing is added to these two screens here. Passing this routes their clicks to
		// onPreferenceClick, which opens the matching dialog.
		PreferenceFactory.addPreferenceScreen(this, root, "setResetThemes", R.string.set_reset_themes, 0, this);
		PreferenceFactory.addPreferenceScreen(this, root, "setResetAll", R.string.set_reset_all, 0, this);

		setPreferenceScreen(root);

		// The ad banner shows under the same condition as in ActConfig.
		if (AppConfig.isFullyUnlocked()) {
			adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdListener(new SettingsAdListener(this));
			getListView().addFooterView(adView);
			adView.loadAd(new AdRequestBuilder().build());
		}

		// Both run after the rows are bound to the list, which is posted as well.
		Handler handler = new Handler();
		handler.post(new SelectionRestorer(this));
		handler.post(new ClickListenerInstaller(this));
	}

	/**
	 * Each switch reports to onPreferenceChange, which lets the row store the value and then posts
	 * the AppConfig reload.
	 */
	final void addCheck(PreferenceGroup group, String key, int titleId) {
		PreferenceFactory.addCheckBox(this, group, key, titleId, 0).setOnPreferenceChangeListener(this);
	}

	final void addChoice(PreferenceGroup group, String key, int titleId, int entriesId, int valuesId) {
		PreferenceFactory.addListPreference(this, group, key, titleId, 0, titleId, entriesId, valuesId)
				.setOnPreferenceChangeListener(this);
	}

	/** A row that opens preview panel id in ActConfig. */
	final void addPanel(PreferenceGroup group, int id, int titleId, int iconId) {
		// The click goes to onPreferenceClick, where the digits after "panel" become the ActConfig
		// extra.
		PreferenceFactory.addIconPreference(this, group, "panel" + id, titleId, 0,
				getResources().getDrawable(iconId), this);
	}

	/** A row that opens list mode in ActListView for slot. */
	final Preference addList(PreferenceGroup group, int mode, int slot, int titleId) {
		// The row is returned so a caller can set the title at run time, as the helper loop does
		// after passing titleId 0.
		return PreferenceFactory.addPreferenceScreen(this, group, "list" + mode + "_" + slot, titleId, 0, this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// The key alone picks the action. A key that matches no branch does nothing but still
		// counts as handled.
		String key = preference.getKey();
		Intent intent = null;

		if (key.startsWith("panel")) {
			intent = new Intent(this, ActConfig.class);
			// For "panel26" the extra is "26".
			intent.putExtra("com.tallevan.myflower.MESSAGE_ACFG", key.substring(5));
		} else if (key.startsWith("list")) {
			intent = new Intent(this, ActListView.class);
			// For "list11_2", substring(4, indexOf('_')) gives the mode "11" and the text after
			// '_' gives the slot "2". Both are sent as strings.
			intent.putExtra("com.tallevan.myflower.MESSAGE_ALV1", key.substring(4, key.indexOf('_')));
			intent.putExtra("com.tallevan.myflower.MESSAGE_ALV2", key.substring(key.indexOf('_') + 1));
		} else if (key.equals("setRestore")) {
			new InventoryChecker(this, "BASE64_PUBLIC_KEY_PLACEHOLDER");
		} else if (key.equals("setResetThemes")) {
			// The restored themes are saved when the dialog closes, before a row reloads the settings.
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.set_reset_themes_msg)
					.setPositiveButton(R.string.set_yes, new ResetClickListener(this))
					.setNegativeButton(R.string.set_no, new DismissClickListener(this))
					.setOnDismissListener(this).show();
		} else if (key.equals("setResetAll")) {
			// Unlike the theme reset, this dialog sets no dismiss listener, so onDismiss does not
			// save when it closes.
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.set_reset_all_msg)
					.setPositiveButton(R.string.set_yes, new ConfirmClickListener(this))
					.setNegativeButton(R.string.set_no, new DismissClickListener(this)).show();
		}
		if (intent != null) {
			startActivity(intent);
		}
		// Returning true tells the framework the click was handled.
		return true;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// Returning false keeps the row from taking the new value itself. updateTitles then
		// selects the index from AppConfig, so the row shows whatever AppConfig now holds.
		if (preference == flowerList) {
			// newValue is the chosen entry value, parsed as the flower index. A non-numeric value
			// would make parseInt throw.
			AppConfig.setFlowerIndex(Integer.parseInt((String) newValue));
			AppConfig.saveAll();
			updateTitles();
			return false;
		}
		// The row stores its value after this returns; run() then hands it to AppConfig.
		new Handler().post(this);
		return true;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the theme reset dialog has this listener, so it saves however that dialog closes,
		// by either button or by back.
		AppConfig.saveAll();
	}

	@Override
	public void run() {
		// Rereads every setting from prefs, so AppConfig picks up the value a switch or choice has
		// just stored.
		AppConfig.reload(prefs);
	}

	/** Refreshes the flower names and the panel titles with their lock marks. */
	public void updateTitles() {

		// Each locked entry gets the lock text appended. names must have an entry at
		// getFlowerIndex(), or the summary line throws.
		String lock = getString(R.string.set_locked);
		String[] names = getResources().getStringArray(R.array.set_flower_names);
		for (int i = 0; i < names.length; i++) {
			if (!AppConfig.isFlowerUnlocked(i))		names[i] += lock;
		}
		flowerList.setEntries(names);
		// The index is selected here because the row itself never keeps a change.
		flowerList.setValueIndex(AppConfig.getFlowerIndex());
		flowerList.setSummary(names[AppConfig.getFlowerIndex()]);

		// findPreference also searches the sub-screens, where panel25 and panel26 sit. Each title
		// is rebuilt from its string resource, so the lock mark never appears twice.
		findPreference("panel10").setTitle(getString(R.string.set_panel_10)
				+ (AppConfig.isCurrentFlowerUnlocked() ? "" : lock));
		findPreference("panel25").setTitle(getString(R.string.set_panel_25)
				+ (AppConfig.isButterflyUnlocked() ? "" : lock));
		findPreference("panel26").setTitle(getString(R.string.set_panel_26)
				+ (AppConfig.isClockUnlocked() ? "" : lock));
	}

	@Override
	protected void onResume() {

		super.onResume();
		// A list screen, a panel or a purchase may have changed a choice or an unlock.
		updateTitles();
	}

	@Override
	protected void onPause() {

		// The banner is paused before the activity pauses and destroyed before the activity is
		// destroyed.
		if (adView != null)		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		if (adView != null)		adView.destroy();
		super.onDestroy();
	}
}
