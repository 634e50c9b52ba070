/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its GL wallpaper engine, which
 * WallpaperEngine extends. The subclass sets the chooser and factories (f, g, h, i) and makes the
 * render thread (e); this engine hands the surface, its size, the visibility and the end on to that
 * thread, and asks for the touch events that the subclass's onTouchEvent handles.
 */
package b.a.a.a;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class m extends WallpaperService.Engine {

    /** The render thread. */
    protected j e;
    /** EGL config chooser. */
    protected f f;
    /** EGL context factory. */
    protected g g;
    /** EGL window-surface factory. */
    protected h h;
    /** GL wrapper. */
    protected i i;

    public m(WallpaperService service) {
        service.super();
    }

    /** Refuses to change the renderer's setup once the render thread exists. */
    protected void a() {
        if (e != null) {
            throw new IllegalStateException("The render thread of this engine has already been made.");
        }
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        // A wallpaper gets no touch events unless it asks for them.
        setTouchEventsEnabled(true);
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        super.onSurfaceCreated(holder);
        e.surfaceCreated(holder);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        super.onSurfaceChanged(holder, format, width, height);
        e.onWindowResize(width, height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        e.surfaceDestroyed();
        super.onSurfaceDestroyed(holder);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            e.onResume();
        } else {
            e.onPause();
        }
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        e.requestExitAndWait();
    }
}
