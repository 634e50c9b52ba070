package com.tallevan.myflower;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import b.a.a.a.c;
import b.a.a.a.d;
import b.a.a.a.e;
import b.a.a.a.j;
import b.a.a.a.m;

import com.app.render.RenderManager;
import com.telrezo.tools.TouchTracker;

/**
 * Wallpaper engine that drives the OpenGL renderer.
 */
public final class WallpaperEngine extends m {
    
    /** Parent WallpaperService object */
    public LWService wallpaperService;
    
    /** Parent LWService object */
    final LWService ownerService;
    
    WallpaperRenderer controller;
    /** Settings state */
    AppConfig settings;

    /**
     * Constructor.
     * @param parent Parent service with a context.
     * @param wallpaper Container wallpaper service.
     * @param prefs System preferences
     */
    @SuppressLint("NewApi")
    public WallpaperEngine(LWService parent, LWService wallpaper, SharedPreferences prefs) {
        super(parent);

        // Save a reference of the parent wallpaper service.
        ownerService = parent;
        wallpaperService = wallpaper;
        
        // Create settings state
        settings = AppConfig.load(prefs);
        
        // Create the EGL context factory
        EglContextFactory contextFactory = new EglContextFactory();
        super.a();
        g = contextFactory;
        
        // Create the EGL config chooser
        EglConfigChooser configChooser = new EglConfigChooser(AppConfig.getSettings().prefer8888);
        super.a();
        f = configChooser;
        
        // Create graphics data
        Context baseContext = parent.getBaseContext();
        RenderManager graphicsManager = new RenderManager(baseContext);

        // Create graphics engine
        controller = new WallpaperRenderer(graphicsManager, settings, this);
        controller.preferences = prefs;
        // SharedPreferences keeps listeners only weakly, so this field is what keeps the listener
        // alive.
        controller.prefsListener = new SettingsListener(controller, controller);
        controller.preferences.registerOnSharedPreferenceChangeListener(controller.prefsListener);
        // The listener is called once directly, with a null key, before j starts, so it has to
        // accept a null key.
        controller.prefsListener.onSharedPreferenceChanged(controller.preferences, null);

        // Start the render thread
        super.a();
        // Any of f, g and h still null gets a default before j is built from them.
        if (f == null) f = new c();
        if (g == null) g = new d();
        if (h == null) h = new e();
        e = new j(controller, f, g, h, i);
        // j must be started before a() is called on it.
        e.start();
        e.a();
        
        // setOffsetNotificationsEnabled does not exist on older platforms. NoSuchMethodError is
        // caught so construction still finishes there.
        try {
            // Enable receiving of notifications from the wallpaper manager about the wallpaper's absolute
            // offset within the entire wallpaper strip that can be scrolled across.
            setOffsetNotificationsEnabled(true);
        } catch (NoSuchMethodError e) {
        }
    }
    
    /**
     * Called by the scene when the frame-rate setting changes; handed on to the render thread.
     */
    public final void setFrameRate(boolean enable, long ms, long n) {
        e.setFrameRate(enable, ms, n);
    }

    @Override
    public final void onDestroy() {
        // Clears the service's static engine reference before the base teardown runs.
        LWService.engine = null;
        controller.preferences.unregisterOnSharedPreferenceChangeListener(controller.prefsListener);
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.service.wallpaper.WallpaperService.Engine#onOffsetsChanged(float, float, float, float,
     * int, int)
     */
    @Override
    public final void onOffsetsChanged(
            float xOffset, float yOffset,
            float xOffsetStep, float yOffsetStep,
            int xPixelOffset, int yPixelOffset) {
        // Only the horizontal offset is used. Vertical, step and pixel offsets are ignored.
        controller.scene.offsets.x = xOffset;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.service.wallpaper.WallpaperService.Engine#onSurfaceChanged(android.view.SurfaceHolder,
     * int, int, int)
     */
    @Override
    public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);

        Log.e("WallpaperEngine", "******** onSurfaceChanged(); format = " + format + ",   " + width + " x " + height);
    }

    @Override
    public final void onTouchEvent(final MotionEvent ev) {
        WallpaperRenderer renderer = controller;
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        // scene may be null, and then only the global tracker and the base class get the event.
        if (renderer.scene != null) {
            renderer.scene.touchState.onTouch(action, x, y);
        }
        TouchTracker.instance.applyAction(action, x, y);
        super.onTouchEvent(ev);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible) {
            // When the surface is visible, start the renderer
            controller.scene.start();
        } else {
            // When the surface is not visible, pause the renderer.
            controller.scene.stop();
        }
    }
}
