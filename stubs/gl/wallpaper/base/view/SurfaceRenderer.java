/*
 * Stand-in for the GL wallpaper library's renderer interface (gl.wallpaper.base.view): what its
 * render thread (b.a.a.a.j) calls. onSurfaceReset when a surface is made, onSurfaceChanged with
 * its size, onDrawFrame for every frame.
 */
package gl.wallpaper.base.view;

public interface SurfaceRenderer {
    void onDrawFrame();

    void onSurfaceChanged(int width, int height);

    void onSurfaceReset();
}
