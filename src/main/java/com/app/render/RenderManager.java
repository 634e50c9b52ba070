/*
 * Holds render state for a GL surface: physical display size, viewport size and aspect ratios,
 * frame timing, and the currently applied blend mode. Each frame, updateTiming measures the time
 * since the previous call, clamps it and derives a time-scaled step. resize also restarts that
 * clock. setBlendMode only touches GL when the mode changes, and reset forces a reapply by
 * invalidating the cached mode. Static helpers turn glGetError results into a bit set and then
 * into text.
 */
package com.app.render;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.renroza.ShaderManager;
import com.renroza.TextureManager;

public final class RenderManager {

    public Context context;
    public TextureManager textureCache;
    public ShaderManager shaderCache;
    public Resources resources;
    public int width;
    public int height;
    public float invWidth;
    public float invHeight;
    public int minSide;
    public int maxSide;
    public float aspect;
    public float aspectMin;
    public float aspectMax;
    public int deltaMs;
    public float deltaMsFloat;
    public int scaledMs;
    public float scaledMsFloat;
    final long fpsLogIntervalMs;
    long lastFpsTime;
    int frameCount;
    public int screenWidth;
    public int screenHeight;
    public int rotation;
    public float widthCm;
    public float heightCm;
    public int blendMode;
    public boolean depthMask;
    public boolean vsync;
    public int maxDeltaMs;
    public int minDeltaMs;
    public long now;
    public long lastTime;
    public float timeScaleFactor;
    public float remainder;
    boolean initialized;
    int[] scratchInts;
    public boolean logFps;
    public float fps;
    public boolean needsLayout;
    public boolean layoutDone;
    /**
     * Indexed by blend modes 1..3 in setBlendMode: 1 is standard alpha, 2 uses ONE_MINUS_DST_COLOR
     * with ONE, and 3 is additive. Index 0 is not read, because mode 0 disables blending.
     */
    static final int[] blendSrc = new int[]{GLES20.GL_ZERO, GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_DST_COLOR, GLES20.GL_ONE};
    static final int[] blendDst = new int[]{GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE};

    /**
     * Defaults give vsync with a 16 ms minimum step, a 100 ms cap and a time scale of 1. Both
     * managers receive this object before initDisplay or resize has filled any size.
     */
    public RenderManager(Context context) {
        this.blendMode = 0;
        this.depthMask = false;
        this.vsync = true;
        this.maxDeltaMs = 100;
        this.minDeltaMs = 16;
        this.now = 0;
        this.lastTime = 0;
        this.timeScaleFactor = 1.0f;
        this.remainder = 0.0f;
        this.initialized = false;
        this.scratchInts = new int[4];
        this.logFps = false;
        this.fps = 0.0f;
        this.fpsLogIntervalMs = 3000;
        this.lastFpsTime = 0;
        this.frameCount = 0;

        this.context = context;
        this.resources = this.context.getResources();
        this.shaderCache = new ShaderManager(this);
        this.textureCache = new TextureManager(this);
    }

    /**
     * Decodes a bit set from getGlErrors and returns null when no bit is set. For example, 5 gives
     * INVALID_ENUM and INVALID_OPERATION, with a trailing ", " kept.
     */
    public static String glErrorString(int errorBits) {
        String s = "";
        int n = 0;
        if ((errorBits & 1) != 0) {
            s += "INVALID_ENUM, ";
            n++;
        }
        if ((errorBits & 2) != 0) {
            s += "INVALID_VALUE, ";
            n++;
        }
        if ((errorBits & 4) != 0) {
            s += "INVALID_OPERATION, ";
            n++;
        }
        if ((errorBits & 8) != 0) {
            s += "INVALID_FRAMEBUFFER_OPERATION, ";
            n++;
        }
        if ((errorBits & 0x10) != 0) {
            s += "OUT_OF_MEMORY, ";
            n++;
        }
        if (n > 0) {
            s = "!!! GL ERROR:  " + s;
        } else {
            s = null;
        }
        return s;
    }

    /**
     * Reading errors clears GL's error flags even when nothing is logged; only a non-empty set is
     * logged, with the tag when it is non-null.
     */
    public static void logGlErrors(String tag) {
        int errorBits = getGlErrors();
        String s = "";
        int n = 0;
        if ((errorBits & 1) != 0) {
            s += "INVALID_ENUM, ";
            n++;
        }
        if ((errorBits & 2) != 0) {
            s += "INVALID_VALUE, ";
            n++;
        }
        if ((errorBits & 4) != 0) {
            s += "INVALID_OPERATION, ";
            n++;
        }
        if ((errorBits & 8) != 0) {
            s += "INVALID_FRAMEBUFFER_OPERATION, ";
            n++;
        }
        if ((errorBits & 0x10) != 0) {
            s += "OUT_OF_MEMORY, ";
            n++;
        }
        if (n > 0) {
            if (tag != null) {
                s = "!!! GL ERROR (" + tag + "):   " + s;
            } else {
                s = "!!! GL ERROR:  " + s;
            }
            Log.e("RendMan", s);
        }
    }

    // Drains the GL error queue and returns the errors seen as a bit set
    public static int getGlErrors() {
        int errorBits = 0;
        int error;
        // Each code sets its bit only once, so repeats of one error are not counted, and unlisted
        // codes are ignored.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            switch (error) {
                case GLES20.GL_INVALID_ENUM:
                    errorBits |= 1;
                    break;
                case GLES20.GL_INVALID_VALUE:
                    errorBits |= 2;
                    break;
                case GLES20.GL_INVALID_OPERATION:
                    errorBits |= 4;
                    break;
                case GLES20.GL_OUT_OF_MEMORY:
                    errorBits |= 0x10;
                    break;
                case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION:
                    errorBits |= 8;
                    break;
            }
        }
        return errorBits;
    }

    /**
     * Centimetres are pixels * 2.54 / dpi: 1080 px at 420 dpi gives about 6.53 cm. Any exception
     * falls back to 480 x 800 px and 4.8 x 8.0 cm.
     */
    public final void initDisplay() {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            widthCm = (screenWidth * 2.54f) / displayMetrics.xdpi;
            heightCm = (screenHeight * 2.54f) / displayMetrics.ydpi;
            String s = "pixels: " + this.screenWidth + ", " + this.screenHeight
                    + "; centimetres: " + this.widthCm + ", " + this.heightCm
                    + "; px/cm: " + (displayMetrics.xdpi / 2.54f) + ", " + (displayMetrics.ydpi / 2.54f)
                    + "; dpi: " + displayMetrics.xdpi + ", " + displayMetrics.ydpi;
            return;
        } catch (Exception e) {
            Log.e("RendMan", e.toString());
            screenWidth = 480;
            screenHeight = 800;
            widthCm = 4.8f;
            heightCm = 8.0f;
        }
    }

    /**
     * Returns true when the size did not change, though every derived value is still recomputed.
     * aspectMax is width / height and aspectMin is height / width, each capped at 1: 1080 x 1920
     * gives 0.5625 and 1. A non-positive side leaves aspect as it was.
     */
    public final boolean resize(int newWidth, int newHeight) {
        boolean sameSize = false;

        if (this.width == newWidth && this.height == newHeight) {
            sameSize = true;
        }
        this.width = newWidth;
        this.height = newHeight;
        this.minSide = Math.min(newWidth, newHeight);
        this.maxSide = Math.max(newWidth, newHeight);
        this.invWidth = 1.0f / this.width;
        this.invHeight = 1.0f / this.height;
        if (this.width <= 0 || this.height <= 0) {
            this.aspectMin = 1.0f;
            this.aspectMax = 1.0f;
        } else {
            this.aspect = ((float) this.width) / ((float) this.height);
            this.aspectMax = this.aspect;
            this.aspectMin = ((float) this.height) / ((float) this.width);
            if (this.aspectMin > 1.0f) {
                this.aspectMin = 1.0f;
            }
            if (this.aspectMax > 1.0f) {
                this.aspectMax = 1.0f;
            }
        }
        // Restarts the frame clock so the next updateTiming measures from the resize.
        this.lastTime = SystemClock.uptimeMillis();
        return sameSize;
    }

    public final int getRotation() {
        // Queries the display each call and caches the answer in rotation.
        rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return rotation;
    }

    /**
     * Modes 1..3 blend with the table factors and set depth writes from depthMask. Mode 4 blends
     * ONE, ZERO and leaves depth writes as they are. Any other value disables blending and turns
     * depth writes on. Because of the cached blendMode, GL changes made elsewhere go unnoticed.
     */
    public final void setBlendMode(int blend) {
        if (blendMode != blend) {
            switch (blend) {
                case 1:
                case 2:
                case 3:
                    GLES20.glDepthMask(depthMask);
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(blendSrc[blend], blendDst[blend]);
                    break;
                case 4:
                    GLES20.glEnable(GLES20.GL_BLEND);
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ZERO);
                    break;
                default:
                    GLES20.glDisable(GLES20.GL_BLEND);
                    GLES20.glDepthMask(true);
                    break;
            }
            blendMode = blend;
        }
    }

    public final void updateTiming() {
        // With vsync on, this sleeps until at least minDeltaMs has passed.
        do {
            now = SystemClock.uptimeMillis();
            deltaMs = ((int) (now - lastTime));
            if (vsync && deltaMs < minDeltaMs) SystemClock.sleep(minDeltaMs - deltaMs);
        } while (vsync && deltaMs < minDeltaMs);
        // After a 250 ms stall, the step is 100.
        if (deltaMs > maxDeltaMs) {
            deltaMs = maxDeltaMs;
        }
        deltaMsFloat = (float) deltaMs;
        // Rounding carries a remainder: with a factor of 0.5 and two 17 ms frames, scaledMs is 9
        // with remainder -0.5, then 8 with remainder 0, giving 17 in total.
        if (timeScaleFactor != 1.0f) {
            scaledMsFloat = (deltaMsFloat * timeScaleFactor) + remainder;
            scaledMs = (int) (scaledMsFloat + 0.5f);
            remainder = scaledMsFloat - scaledMs;
        } else {
            scaledMs = deltaMs;
            scaledMsFloat = deltaMsFloat;
        }
        lastTime = now;
        if (logFps) {
            long diffMs = now - lastFpsTime;
            // A negative gap or one over 10 s restarts the window. Past 3 s, fps is frames * 1000
            // / gap, so 180 frames over 3010 ms gives about 59.8.
            if (diffMs < 0 || diffMs > 10000L) {
                lastFpsTime = now;
                frameCount = 0;
                fps = 0.0f;
            } else if (diffMs > fpsLogIntervalMs) {
                fps = (frameCount * 1000.0f) / diffMs;
                lastFpsTime = now;
                frameCount = 0;
                String s = ">>>>> AVERAGE FPS >>>>> " + fps;
            } else {
                frameCount += 1;
            }
        }
    }

    public final void reset() {
        // -1 never matches a real mode, so setBlendMode(0) always reissues the disable-blend and
        // depth-mask calls.
        blendMode = -1;
        setBlendMode(0);
    }
}
