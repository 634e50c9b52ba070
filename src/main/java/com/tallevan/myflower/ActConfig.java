/*
 * Settings screen for the wallpaper. onCreate loads the shared preferences into AppConfig, takes a
 * backup of the current settings and reads the menu number from the launching intent. onResume
 * then builds that menu's panel with SettingsPanelBuilder and stacks it over a GlLayerView in a
 * fresh FrameLayout. Coloring-dialog clicks, renderer callbacks and back presses all return here
 * and edit AppConfig's current settings in place. Menu 20 is a sub-menu whose back step returns to
 * the main menu (10) instead of finishing.
 */
package com.tallevan.myflower;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.render.RenderManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdRequestBuilder;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ActConfig extends android.app.Activity implements View.OnClickListener {

	FrameLayout			rootLayout;

	GlLayerView 		glView = null;

	PreviewRenderer 	previewRenderer = null;
	RenderManager 			helper;
	GestureDetector		gestureDetector;
	ConfigGestureListener	gestureListener;

	/**
	 * The panel now shown above glView. setNewGuiLayer swaps it, so rootLayout holds one panel at
	 * a time.
	 */
	View				currentView = null;

	SettingsPanelBuilder	panelBuilder;

	private AdView		adView;
	/**
	 * Set once a request has gone out for the current adView, so attaching the banner to another
	 * layout does not request again. onResume clears it each time it creates a new AdView.
	 */
	boolean 		adLoaded = false;

	AppConfig		settings;


	/**
	 * Row index last reported by the renderer (action 1). LauncherClickListener reads it after its
	 * dialog closes.
	 */
	int selectedItem;
	int selectedPreset;
	/**
	 * Stays -1 unless the intent extra parses. No case in onResume matches -1, so in that case no
	 * panel is shown.
	 */
	int menuId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		SharedPreferences 
		prefs = getSharedPreferences("myflower_settings", Context.MODE_PRIVATE);
		settings = AppConfig.load(prefs);

		panelBuilder = new SettingsPanelBuilder(this);

		// The backup is taken before any edit, so handleBack has a baseline to compare with and
		// restore.
		AppConfig.copyCurrentToBackup();

		Intent intent = getIntent();

		String messageID = intent.getStringExtra("com.tallevan.myflower.MESSAGE_ACFG");
		// Integer.parseInt throws NumberFormatException for null as well as for non-numeric text.
		// The exception is swallowed and menuId keeps its old value.
		try		{ menuId = Integer.parseInt(messageID); } 
		catch	(NumberFormatException ex) { ; };

		helper = new RenderManager(this);
	}


	/**
	 * Moves the banner into a new black, full-width row appended to mainLayout. The banner is
	 * detached from any earlier parent first, since a view can have only one parent. Returns
	 * without change when no banner or no layout exists.
	 */
	public final void attachAdView(LinearLayout mainLayout) {

		if (adView == null)			return;
		if (mainLayout == null)		return;

		// The banner is only ever added to a LinearLayout row below, so this cast holds.
		LinearLayout parent = (LinearLayout)adView.getParent();
		if (parent != null)
			parent.removeView(adView);

		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.HORIZONTAL); 
		ll.setBackgroundColor(Color.BLACK);

		LinearLayout.LayoutParams paramsLayout = 
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsLayout.gravity = Gravity.CENTER_HORIZONTAL;

		ll.setLayoutParams(paramsLayout);

		mainLayout.addView(ll); 

		ll.addView(adView, paramsLayout);

		if (!adLoaded) {
			AdRequest adRequest = new AdRequestBuilder().build();
			adView.loadAd(adRequest);
			adLoaded = true;
		}
	}


	/**
	 * Each coloring control writes its value into the current editor settings the moment it is
	 * tapped. Radio buttons 1 to 5 map to coloringMode 0 to 4, the same mapping ColoringDialog
	 * uses to check them.
	 */
	public void onClick(View view)		{

		int mark = 0;

		switch (view.getId()) {

		case R.id.dlg_coloring_check1:
			mark = ((CheckBox)view).isChecked() ? 1 : 0;
			AppConfig.instance.current.editor.coloringOn = mark;
			// Only the checkbox refreshes the theme label; mode changes leave it as it is.
			if (panelBuilder != null)  panelBuilder.updateThemeLabel();
			break;
		case R.id.dlg_coloring_radio1:
			AppConfig.instance.current.editor.coloringMode = 0;
			break;
		case R.id.dlg_coloring_radio2:
			AppConfig.instance.current.editor.coloringMode = 1;
			break;
		case R.id.dlg_coloring_radio3:
			AppConfig.instance.current.editor.coloringMode = 2;
			break;
		case R.id.dlg_coloring_radio4:
			AppConfig.instance.current.editor.coloringMode = 3;
			break;
		case R.id.dlg_coloring_radio5:
			AppConfig.instance.current.editor.coloringMode = 4;
			break;

		}
	}


	@Override
	protected void onResume()		{

		super.onResume();

		View v = null;

		Log.e("ActConfig", "MENU ID = " + menuId);

		// The ad view exists only when isFullyUnlocked() is true; otherwise it is null and every
		// ad call below is skipped. The one from the last resume is destroyed first.
		if (adView != null)		adView.destroy();
		if (AppConfig.isFullyUnlocked()) {

			adView = new AdView(this);
			adView.setAdSize (AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adLoaded = false;

		} else {

			adView = null;
		}


		// Maps menuId to its panel. An unmatched id, such as -1, leaves v null, and setNewGuiLayer
		// then adds no panel.
		switch (menuId) {

		case 10:			v = panelBuilder.buildMainMenu();		break;
		case 20:			v = panelBuilder.buildSlotMenu(0);     	break;

		case 70:			v = panelBuilder.buildTransparencyMenu();	break;

		case 52:		v = panelBuilder.buildTouchMenu(-1); 	break;
		case 51:		v = panelBuilder.buildTouchEffectMenu();break;
		case 25:	v = panelBuilder.buildButterflyMenu(-1);break;
		case 26:		v = panelBuilder.buildClockMenu(-1);    break;
		case 27:	v = panelBuilder.buildTextColorMenu(-1);break;

		case 59:			v = panelBuilder.buildDensityMenu();	 	break;
		case 41:			v = panelBuilder.buildOpacityMenu();		break;
		case 40:		v = panelBuilder.buildColorEffectMenu();	break;
		case 50:		v = panelBuilder.buildBorderMenu(-1);			break;
		case 45:			v = panelBuilder.buildSizeMenu();			break;
		case 44:	v = panelBuilder.buildBackgroundMenu();		break;
		}


		// handleRenderCall with action 10 later sets this visibility from the renderer's value.
		panelBuilder.setProgressVisible(true);

		// A new FrameLayout and GlLayerView are built on every resume. glView is added first, so
		// the panel added by setNewGuiLayer draws above it.
		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(0xFF808080);

		glView = new GlLayerView(this);

		rootLayout.addView( glView,	new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

		setNewGuiLayer(v);

		setContentView(rootLayout);

		gestureListener	= new ConfigGestureListener(this);
		gestureDetector = new GestureDetector(this, gestureListener);

		ConfigTouchListener touchListener = new ConfigTouchListener(this);
		glView.setOnTouchListener(touchListener);

		// Pairs with the stop in onPause, so frames are driven only while this screen is resumed.
		if (previewRenderer != null && previewRenderer.frameRenderer != null)		previewRenderer.frameRenderer.start();
	}


	/**
	 * Replaces the panel above glView; a null newView only removes the old one. rootLayout must
	 * already exist, and onResume creates it before its first call.
	 */
	public void setNewGuiLayer(View newView) {

		if (currentView != null)
			rootLayout.removeView(currentView);

		currentView = newView;

		if (currentView != null)
			rootLayout.addView(currentView);
	}


	@Override
	protected void onPause() {

		if (previewRenderer != null && previewRenderer.frameRenderer != null)		previewRenderer.frameRenderer.stop();

		if (glView  != null)	 glView.onPause();

		if (adView != null)		adView.pause();

		super.onPause();
	}


	@Override
	public void onDestroy() {

		if (adView != null)		adView.destroy();

		super.onDestroy();
	}


	/**
	 * Takes a fresh backup on the way up from sub-menu 20. The saved edits from the sub-menu
	 * become the baseline for the next comparison in handleBack.
	 */
	private void showMainMenu() {
		AppConfig.copyCurrentToBackup();
		menuId = 10;		
		setNewGuiLayer(panelBuilder.buildMainMenu());
	}


	/**
	 * This back path always saves first. After saving, menu 20 steps up to the main menu and any
	 * other menu finishes.
	 */
	public final void handleBackFromMenu() {
		AppConfig.saveAll();
		if (menuId == 20)	  		showMainMenu();
		else 									finish();
	}


	/**
	 * Shows the confirm dialog only if something changed and all three are unlocked. Otherwise menu
	 * 20 returns to the main menu, and any other menu finishes.
	 */
	public final void  handleBack() {

		boolean unLocked = AppConfig.isButterflyUnlocked() &&   		// all unlocked
				AppConfig.isClockUnlocked() &&
				AppConfig.isCurrentFlowerUnlocked();

		if (AppConfig.differsFromBackup() && unLocked)	{
			BackConfirmDialog dlg = new BackConfirmDialog();
			dlg.show(getFragmentManager(), "DialogFragment");
		} else if (menuId == 20) {
			showMainMenu();
		} else {
			// Runs only outside menu 20. With any item still locked, restoreBackup runs before
			// closing, whether or not anything changed.
			if (!unLocked)
				AppConfig.restoreBackup();
			finish();
		}
	}


	public void   onBackPressed() {

		handleBack();
	}


	/**
	 * Drops the GL view and renderer references once finish() has been requested.
	 */
	public final void closeActivity() {
		finish();
		glView = null;
		previewRenderer = null;
	}


	/**
	 * Builds a display copy of a string-array resource with a marker on the chosen row. For
	 * example, items {A, B, C} with selectedIndex 1 give {"      A", ">> B", "      C"}. An index
	 * outside the array, such as -1, marks nothing.
	 */
	public final String[] markSelectedItems(int idResource, int selectedIndex) {

		String[] src = getResources().getStringArray(idResource);

		String[] ss = new String[src.length];

		for (int a = 0; a < src.length; a++) {

			String prefix = "      ";
			if (a == selectedIndex)			prefix = ">> ";
			ss[a] = prefix + src[a];
		}

		return ss;
	}


	/**
	 * Renderer callback. When action is 1, value is the tapped item, which is acted on only in
	 * menu 27. When action is 10, a nonzero value shows the progress view.
	 */
	public final void  handleRenderCall(int action, int value) {

		switch (action) {

		case 1:
			selectedItem = value;
			switch (menuId) {
			case 27:
				// A name shorter than three characters counts as unset, so the app list opens to
				// pick one. Otherwise LauncherDialog offers to change or clear the name.
				String name = AppConfig.getSettings().names[value];
				if (name == null || name.length() < 3) {
					AppListDialog d = AppListDialog.newInstance(value);
					d.show(getFragmentManager(), "DlgAppList");
				} else {
					LauncherDialog d = new LauncherDialog();
					d.show(getFragmentManager(), "DlgLauncherSelected");
				}
				break;
			}
			break;

		case 10:
			panelBuilder.setProgressVisible(value != 0);
			break;
		}
	}

}
