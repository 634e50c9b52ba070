/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its default EGL context
 * factory, an OpenGL ES 2 context. The render thread j of this stand-in makes no EGL call, so it
 * only holds the factory.
 */
package b.a.a.a;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class d implements g {

    /** EGL_CONTEXT_CLIENT_VERSION, which EGL10 does not define. */
    private static final int CLIENT_VERSION = 0x3098;

    @Override
    public EGLContext a(EGL10 egl, EGLDisplay display, EGLConfig config) {
        return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[] {CLIENT_VERSION, 2, EGL10.EGL_NONE});
    }

    @Override
    public void a(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
