/*
 * Stand-in for the GL wallpaper library (obfuscated package b.a.a.a): its EGL config chooser
 * interface, which EglConfigChooser implements.
 */
package b.a.a.a;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface f {
    EGLConfig a(EGL10 egl, EGLDisplay display);
}
