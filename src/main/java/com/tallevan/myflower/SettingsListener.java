/*
 * Reloads the global AppConfig from the preferences on every change, and for the shadow and wind
 * keys also bumps the settings' reload counter.
 */
package com.tallevan.myflower;

import android.content.SharedPreferences;
import android.util.Log;

final class SettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
   private WallpaperRenderer fallbackRenderer;
   final WallpaperRenderer renderer;

   public SettingsListener(WallpaperRenderer renderer, WallpaperRenderer fallbackRenderer) {
      this.renderer = renderer;
      this.fallbackRenderer = fallbackRenderer;
   }

   @Override
   public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      Log.e("SettingsUpdater", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
      // The reload runs first and for every key, so the counter is bumped only after the new
      // values are in place.
      AppConfig.reload(preferences);
      // Shadows and wind are built into the flower's shaders, so their rows ask for a reload.
      if ("keyShadowOn".equals(key) || "keyWindOn".equals(key)) {
         AppConfig.getSettings().reloadCount++;
      }
   }
}
