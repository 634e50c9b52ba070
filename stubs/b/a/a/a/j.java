/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its render thread. It calls
 * the SurfaceRenderer while the engine has a surface and is visible: onSurfaceReset when a surface
 * is made, onSurfaceChanged when its size changes, and onDrawFrame at the frame rate the wallpaper
 * sets. There is no EGL here, so it makes no EGL call (the chooser and factories are only held) and
 * GL calls go to whatever GLES20 the host provides.
 */
package b.a.a.a;

import android.view.SurfaceHolder;

import gl.wallpaper.base.view.SurfaceRenderer;

public class j extends Thread {

    /** Frame interval when the wallpaper sets no limit: one refresh of a 60 Hz display. */
    private static final long DISPLAY_FRAME_MS = 16;

    private final SurfaceRenderer renderer;
    final f configChooser;
    final g contextFactory;
    final h surfaceFactory;
    final i glWrapper;

    private SurfaceHolder holder;
    private boolean surfaceMade;
    private boolean sizeChanged;
    private int width;
    private int height;
    private boolean paused;
    private boolean drawing;
    private boolean exit;
    private long frameMs = DISPLAY_FRAME_MS;

    public j(SurfaceRenderer renderer, f configChooser, g contextFactory, h surfaceFactory, i glWrapper) {
        super("GLThread");
        this.renderer = renderer;
        this.configChooser = configChooser;
        this.contextFactory = contextFactory;
        this.surfaceFactory = surfaceFactory;
        this.glWrapper = glWrapper;
    }

    /** Asks for a frame as soon as there is a surface to draw on. */
    public synchronized void a() {
        notifyAll();
    }

    /**
     * With enable, frames come every ms milliseconds; without, as fast as the display takes them.
     * The third value of the library's call has no use in this stand-in.
     */
    public synchronized void setFrameRate(boolean enable, long ms, long n) {
        frameMs = enable ? ms : DISPLAY_FRAME_MS;
        notifyAll();
    }

    public synchronized void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        surfaceMade = true;
        notifyAll();
    }

    /** Returns once the thread has finished the frame it was drawing on this surface. */
    public synchronized void surfaceDestroyed() {
        holder = null;
        notifyAll();
        waitWhileDrawing();
    }

    public synchronized void onWindowResize(int width, int height) {
        this.width = width;
        this.height = height;
        sizeChanged = true;
        notifyAll();
    }

    public synchronized void onPause() {
        paused = true;
        notifyAll();
        waitWhileDrawing();
    }

    public synchronized void onResume() {
        paused = false;
        notifyAll();
    }

    public void requestExitAndWait() {
        synchronized (this) {
            exit = true;
            notifyAll();
        }
        try {
            join();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    private void waitWhileDrawing() {
        while (drawing && Thread.currentThread() != this) {
            try {
                wait();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public void run() {
        try {
            while (true) {
                boolean reset;
                boolean resize;
                int w;
                int h;
                synchronized (this) {
                    while (!exit && (holder == null || paused || width <= 0 || height <= 0)) {
                        wait();
                    }
                    if (exit) {
                        return;
                    }
                    reset = surfaceMade;
                    resize = sizeChanged || reset;
                    surfaceMade = false;
                    sizeChanged = false;
                    w = width;
                    h = height;
                    drawing = true;
                }
                try {
                    if (reset) {
                        renderer.onSurfaceReset();
                    }
                    if (resize) {
                        renderer.onSurfaceChanged(w, h);
                    }
                    renderer.onDrawFrame();
                } finally {
                    synchronized (this) {
                        drawing = false;
                        notifyAll();
                    }
                }
                synchronized (this) {
                    if (!exit) {
                        wait(frameMs);
                    }
                }
            }
        } catch (InterruptedException ex) {
            // The thread ends.
        }
    }
}
