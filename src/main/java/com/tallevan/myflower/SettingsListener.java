package com.tallevan.myflower;

import android.content.SharedPreferences;
import android.util.Log;

final class SettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
   private FlowerRenderer2 fallbackRenderer;
   final FlowerRenderer2 renderer;

   public SettingsListener(FlowerRenderer2 renderer, FlowerRenderer2 fallbackRenderer) {
      this.renderer = renderer;
      this.fallbackRenderer = fallbackRenderer;
   }

   @Override
   public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
      Log.e("SettingsUpdater", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
      String message = "onSharedPreferenceChanged() key = " + key;
      AppConfig.reload(preferences);
      // Shadows and wind are built into the flower's shaders, so their rows ask for a reload.
      if ("keyShadowOn".equals(key) || "keyWindOn".equals(key)) {
         AppConfig.getSettings().countAq++;
      }
   }
}
