/*
 * Entry activity that sends the user straight to the system live-wallpaper picker. onCreate loads
 * the settings and opens the picker, and the activity finishes once the picker has started. On
 * Jelly Bean and later the request names LWService as the wallpaper to preview; older versions
 * open the generic chooser and show a hint toast. setLW and openSettings take the clicked View and
 * either reopen the picker or launch WSettings.
 */
package com.tallevan.myflower;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class ActMain extends Activity implements View.OnClickListener  {

	AppConfig		settings;

	private AdView		adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);

		SharedPreferences prefs = getSharedPreferences("myflower_settings", Context.MODE_PRIVATE);
		settings = AppConfig.load(prefs);

		openWallpaperPicker();
	}


	private void openWallpaperPicker() {

		Intent intent = new Intent();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			intent.setAction("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");

			// The package and class name of LWService form the component that tells the picker
			// which wallpaper to preview.
			String packageName = LWService.class.getPackage().getName();
			String serviceName = LWService.class.getCanonicalName();
			ComponentName component = new ComponentName(packageName, serviceName);
			intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", component);
			// On failure it shows a toast and returns without finish(), so this activity stays open.
			try { startActivity(intent); }
			catch (ActivityNotFoundException ex) {
				String desc = ex.toString();
				Toast.makeText(this, "WALLPAPER PICKER not found." +
						" Try to install alternative launcher app.", Toast.LENGTH_LONG).show();
				return;
			}

		} else {
			intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
			try { startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				String desc = ex.toString();
				Toast.makeText(this, "WALLPAPER PICKER not found." +
						" Try to install alternative launcher app.", Toast.LENGTH_LONG).show();
				return;
			}

			// Shown only after the generic chooser has started, as guidance, since that chooser
			// does not preselect this wallpaper.
			Toast.makeText(this, R.string.chooser_toust, Toast.LENGTH_LONG).show();	
		}
		// Reached only after startActivity succeeded in either branch.
		finish();
	}


	public void onClick(View v) {
	}


	public void setLW(View v) {

		openWallpaperPicker();
	}


	public void openSettings(View v) {

		// Reloads from preferences before WSettings opens, rather than relying on the values
		// loaded in onCreate.
		SharedPreferences prefs = getSharedPreferences("myflower_settings", Context.MODE_PRIVATE);
		AppConfig.load(prefs);

		Intent intent = new Intent(this, WSettings.class);
		startActivity(intent);
	}


	@Override
	protected void onPause() {

		if (adView != null)		adView.pause();
		super.onPause();
	}


	@Override
	protected void onResume() {

		super.onResume();
	}


	@Override
	protected void onDestroy() {

		if (adView != null)		adView.destroy();

		super.onDestroy();
	}
}
