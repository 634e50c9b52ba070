/*
 * Live wallpaper service. onCreateEngine builds a WallpaperEngine over the shared settings
 * preferences and keeps it in the static engine field. checkEglError logs EGL errors under a
 * caller-given prefix.
 */
package com.tallevan.myflower;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;

public class LWService extends b.a.a.a.l {

	@SuppressWarnings("all")
	static String logTag = "LWService";

	/**
	 * Holds only the most recently created engine; each onCreateEngine call replaces it.
	 */
	static WallpaperEngine	engine = null;

	// Logs every pending EGL error until the error queue is empty.
	static void checkEglError(String prefix, EGL10 egl) {

		while (true) {
			int error = egl.eglGetError();
			if (error == EGL10.EGL_SUCCESS)
				return;
			Log.e(logTag, String.format("%s: EGL error: 0x%x", prefix, error));
		}
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {

		engine = new WallpaperEngine(this, this, 
				getSharedPreferences("myflower_settings", Context.MODE_PRIVATE)); 
		return engine;
	}
}
