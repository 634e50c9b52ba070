/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its EGL context factory
 * interface (create, destroy), which EglContextFactory implements.
 */
package b.a.a.a;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface g {
    EGLContext a(EGL10 egl, EGLDisplay display, EGLConfig config);

    void a(EGL10 egl, EGLDisplay display, EGLContext context);
}
