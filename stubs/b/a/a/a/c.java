/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its default EGL config
 * chooser, an OpenGL ES 2 config with a depth buffer. The render thread j of this stand-in makes no
 * EGL call, so it only holds the chooser.
 */
package b.a.a.a;

import android.opengl.EGL14;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class c implements f {

    @Override
    public EGLConfig a(EGL10 egl, EGLDisplay display) {
        int[] spec = {EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) {
            throw new IllegalArgumentException("No EGL config for OpenGL ES 2 with a depth buffer");
        }
        return configs[0];
    }
}
