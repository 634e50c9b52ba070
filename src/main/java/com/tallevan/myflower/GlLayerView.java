package com.tallevan.myflower;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.telrezo.tools.TouchConstants;

/**
 * OpenGL surface view - used to render items to the screen.
 * 
 * Touch events are copied and queued to the render thread for processing.
 */
public final class GlLayerView extends GLSurfaceView {

    /** The activity running this layer. */
    ActConfig activity;

    /** Render mode. */
    int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

    byte[] buffer = new byte[65536];

    /**
     * These are static, so they are shared by every instance and written only on the render
     * thread. Up to five pointers are kept.
     */
    static int[] pointerIds = new int[5];

    /**
     * Holds x,y pairs for the same five pointers. Pointer i uses slots 2i and 2i+1, so 10 floats
     * in all.
     */
    static float[] pointerCoords = new float[10];

    TouchConstants nativeRenderer = null;

    /**
     * Create a OpenGL Surface Layer.
     * @param parent Activity hosting the view.
     */
    public GlLayerView(ActConfig parent) {
        super(parent);

        activity = parent;
        
        boolean supports2;

        // See if a default OpenGL 2.0 config can be used, and a renderer for it created.
        ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);

        ConfigurationInfo ci = am.getDeviceConfigurationInfo();

        // reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 means ES 2.0 or
        // newer.
        supports2 = ci.reqGlEsVersion >= 0x20000;
        
        if (supports2) {
            // Create an OpenGL ES 2.0 Configuration
            setEGLContextClientVersion(2); // Pick an OpenGL 2.0 Configuration

            // With true, the default chooser also requires a depth buffer of at least 16 bits.
            setEGLConfigChooser(true); // use one of the default ones

            PreviewRenderer renderer = new PreviewRenderer(activity);

            // Stored on the activity so touch runnables on the render thread can reach its
            // frameRenderer.
            activity.previewRenderer = renderer;

            setRenderer(renderer);
        } else {
            // device does not support OpenGL ES 2.0; close the app
            Log.e("GLLayer", "OpenGL ES 2.0 not supported on device.  Exiting...");
            // On this path no renderer is set and previewRenderer stays unassigned.
            parent.closeActivity();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent ev) {

        // The framework may recycle ev once this method returns, so a copy is queued for the
        // render thread instead.
        final MotionEvent ev2 = MotionEvent.obtain(ev);

        try {
            queueEvent(new TouchEventRunnable(GlLayerView.this, ev2));
        } catch (Exception e) {
            System.err.println("!!!EXCEPTION: " + e + "; message:"
                    + e.getMessage());
            System.err.println("printStackTrace():");
            e.printStackTrace();
        }

        // Every touch is reported as consumed, even when queuing failed.
        return true;
    }


    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.SurfaceView#surfaceChanged(android.view.SurfaceHolder, int, int, int)
     */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        super.surfaceChanged(holder, format, w, h);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.SurfaceView#surfaceDestroyed(android.view.SurfaceHolder)
     */
    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }
}
