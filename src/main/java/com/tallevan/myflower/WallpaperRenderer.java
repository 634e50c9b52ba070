/*
 * Routes wallpaper surface callbacks to the one SceneRenderer built in the constructor. Each frame
 * is drawn through it, and each surface change records size and aspect, forwards the size and
 * refreshes the sensors' display rotation. onSurfaceReset clears the change counter so that the
 * next surface change logs initialization again.
 */
package com.tallevan.myflower;

import android.content.SharedPreferences;

import com.app.render.RenderManager;

import gl.wallpaper.base.view.SurfaceRenderer;

public final class WallpaperRenderer implements SurfaceRenderer {
   int surfaceWidth;
   int surfaceHeight;
   float aspectRatio;
   int surfaceChangeCount;
   SceneRenderer scene;
   RenderManager renderManager;
   SettingsListener prefsListener;
   SharedPreferences preferences;

   public WallpaperRenderer(RenderManager renderManager, AppConfig config, WallpaperEngine wallpaperEngine) {
      this.renderManager = renderManager;
      this.scene = new SceneRenderer(renderManager, config, wallpaperEngine);
   }

   @Override
   public final void onDrawFrame() {
      // Any exception from a frame is printed with its stack trace and swallowed, so the callback
      // returns normally and the next frame tries again.
      try {
         this.scene.drawFrame();
      } catch (Exception e) {
         System.err.println("!!!EXCEPTION: " + e + "; message:" + e.getMessage());
         System.err.println("printStackTrace():");
         e.printStackTrace();
      }
   }

   @Override
   public final void onSurfaceChanged(int width, int height) {
      this.surfaceWidth = width;
      this.surfaceHeight = height;
      // This is float division, so a height of 0 gives infinity or NaN rather than an exception.
      this.aspectRatio = (float)this.surfaceWidth / (float)this.surfaceHeight;
      // Post-increment: previousCount is the value before this call, so logInit runs only on the
      // first change after construction or after onSurfaceReset.
      int previousCount = this.surfaceChangeCount++;
      if (previousCount == 0) {
         SceneRenderer.logInit(width, height);
      }

      this.scene.onSurfaceChanged(width, height);
      this.scene.sensors.setDisplayRotation(this.scene.engine.getRotation());
   }

   @Override
   public final void onSurfaceReset() {
      this.surfaceChangeCount = 0;
   }
}
