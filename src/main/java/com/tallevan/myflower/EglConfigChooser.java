/*
 * Picks an EGL config for the renderer in two passes of eglChooseConfig: the first only counts the
 * configs that satisfy configSpec, and the second fills an array of that size. chooseMatching then
 * walks that array in the order EGL returned it. It reads each attribute through getConfigAttrib
 * and returns the first config that fits the current mode. The only constructor turns on
 * strictMatch and requireDepth, so the result is an 8-8-8-8 config with depth when prefer8888 is
 * set and one exists, otherwise a 5-6-5 config with depth.
 */
package com.tallevan.myflower;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * A class to selects an EGL config, based on a list of features and
 * capabilities required by this application.
 * 
 */
final class EglConfigChooser implements b.a.a.a.f {

    @Override
    public final EGLConfig a(EGL10 egl, EGLDisplay display) {
        // Get the number of matching configs
        int[] num_config = new int[1];
        // With a null config array and size 0, this call only reports through num_config how many
        // configs match configSpec.
        egl.eglChooseConfig(display, configSpec, null, 0, num_config);
        int numConfigs = num_config[0];
        
        // A count of zero ends selection with an exception instead of sizing an empty array.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        // Get all matching configurations.
        EGLConfig[] configs = new EGLConfig[numConfigs];
        // Second pass fills configs, and num_config is overwritten with the number actually
        // written.
        egl.eglChooseConfig(display, configSpec, configs, numConfigs,
                num_config);

        // Choose a configuration with exact match
        return chooseMatching(egl, display, configs);
    }


    /**
     * Declared above configSpec, so it already holds its value when the static array is built;
     * changing it later leaves configSpec as it was.
     */
    private static int glesVersionBit = 4; // EGL_OPENGL_ES2_BIT
    
    /**
     * Exact color and minimum depth and stencil sizes, compared only in the non-strict branch of
     * chooseMatching; they start at 0.
     */
    protected int redSize, greenSize, blueSize;
    protected int depthSize, stencilSize, alphaSize;
    /**
     * Minimum attributes handed to eglChooseConfig: at least 4 bits per color channel and an ES 2
     * renderable type, with the list ended by EGL_NONE.
     */
    private static int[] configSpec = {
        EGL10.EGL_RED_SIZE,         4,
        EGL10.EGL_GREEN_SIZE,       4,
        EGL10.EGL_BLUE_SIZE,        4,
        EGL10.EGL_RENDERABLE_TYPE,  glesVersionBit,
        EGL10.EGL_NONE
    };




    boolean strictMatch = false;
    /**
     * requireDepth makes the strict search demand at least 16 depth bits, and prefer8888 adds a
     * first pass for 8 bits on every channel including alpha.
     */
    boolean requireDepth;
    boolean prefer8888;
    
    public EglConfigChooser(boolean prefer8888) {
        strictMatch = true;
        this.prefer8888 = prefer8888;
        requireDepth = true;
    }
    
    
    /**
     * Returns 0 when eglGetConfigAttrib fails, so a failed query looks like a config without that
     * component.
     */
    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config,
            int attribute) {
        return egl.eglGetConfigAttrib(display, config, attribute, tempValue) ? tempValue[0] : 0;
    }

    /**
     * Returns the first config in EGL's order that passes the active test, or null when none does;
     * a() returns that null unchanged.
     */
    private EGLConfig chooseMatching(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
        EGLConfig config = null;
        if (strictMatch) {
        
            //search for 888 first
            if (prefer8888) {
                for (int i = 0; i < configs.length; i++) {
                    config = configs[i];
                    int d = getConfigAttrib(egl, display, config,
                            EGL10.EGL_DEPTH_SIZE);
                    int r = getConfigAttrib(egl, display, config,
                            EGL10.EGL_RED_SIZE);
                    int g = getConfigAttrib(egl, display, config,
                            EGL10.EGL_GREEN_SIZE);
                    int b = getConfigAttrib(egl, display, config,
                            EGL10.EGL_BLUE_SIZE);
                    int a = getConfigAttrib(egl, display, config,
                            EGL10.EGL_ALPHA_SIZE);
                    
                    // Example: r=g=b=a=8 with 24 depth bits passes, but the same color with 0
                    // depth bits fails while requireDepth is true.
                    if ((r == 8) && (g == 8) && (b == 8) && (a == 8) && (d >= (requireDepth == true ? 16 : 0))) {
                        return config;
                    }
                }
            }
            
            // Reached when prefer8888 is off or no 8888 config matched; this pass looks for 5-6-5
            // color and ignores alpha.
            for (int i = 0; i < configs.length; i++) {
                config = configs[i];
                int d = getConfigAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE);
                int r = getConfigAttrib(egl, display, config,
                        EGL10.EGL_RED_SIZE);
                int g = getConfigAttrib(egl, display, config,
                        EGL10.EGL_GREEN_SIZE);
                int b = getConfigAttrib(egl, display, config,
                        EGL10.EGL_BLUE_SIZE);
                int a = getConfigAttrib(egl, display, config,
                        EGL10.EGL_ALPHA_SIZE);
                
                // Depth rule differs from the 8888 pass: with requireDepth the depth must be at
                // least 16, and without it there must be no depth at all, so d=16 fails when
                // requireDepth is false.
                if ((r == 5) && (g == 6) && (b == 5) && (((requireDepth == true) && (d >= 16)) || ((requireDepth == false) && (d == 0)))) {
                    return config;
                }
            }
        } else {
        
            for (int i = 0; i < configs.length; i++) {
                config = configs[i];
                int d = getConfigAttrib(egl, display, config,
                        EGL10.EGL_DEPTH_SIZE);
                int s = getConfigAttrib(egl, display, config,
                        EGL10.EGL_STENCIL_SIZE);
                // Depth and stencil are minimums checked first, so color is only queried for
                // configs that have enough of both.
                if ((d >= depthSize) && (s >= stencilSize)) {
                    int r = getConfigAttrib(egl, display, config,
                            EGL10.EGL_RED_SIZE);
                    int g = getConfigAttrib(egl, display, config,
                            EGL10.EGL_GREEN_SIZE);
                    int b = getConfigAttrib(egl, display, config,
                            EGL10.EGL_BLUE_SIZE);
                    int a = getConfigAttrib(egl, display, config,
                            EGL10.EGL_ALPHA_SIZE);
                    if ((r == redSize) && (g == greenSize)
                            && (b == blueSize) && (a == alphaSize)) {
                        return config;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Single-element scratch array shared by every getConfigAttrib call; each result is read out
     * right after the query that wrote it.
     */
    private int[] tempValue = new int[1];

}
