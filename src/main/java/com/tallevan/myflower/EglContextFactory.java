/*
 * Creates an EGL context that asks for client version 2, with LWService.checkEglError run before
 * and after the call, and destroys a given context when asked.
 */
package com.tallevan.myflower;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

final class EglContextFactory implements b.a.a.a.g {

    EglContextFactory() {
    }

    @Override
    public final EGLContext a(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // request an OpenGL ES 2.0 context

        LWService.checkEglError("Before eglCreateContext", egl);
        
        // Attribute pairs end with EGL_NONE; the 2 is the requested client version.
        int[] attrib_list = {
                contextAttrVersion, 2, EGL10.EGL_NONE
        };
        // EGL_NO_CONTEXT means the new context shares objects with no other context.
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                attrib_list);
        LWService.checkEglError("After eglCreateContext", egl);
        return context;
    }
    private static int contextAttrVersion = 12440; // EGL_CONTEXT_CLIENT_VERSION

    @Override
    public final void a(EGL10 egl, EGLDisplay display,
            EGLContext context) {
        egl.eglDestroyContext(display, context);
    }

}
