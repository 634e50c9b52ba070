package com.app.render;

import android.opengl.GLES20;

import com.renroza.Texture;

public final class FrameBuffer {
    /**
     * Shared scratch for GL name calls. Read the result before the next call.
     */
    static int[] tmpIds = new int[1];
    int handle = 0;

    /**
     * Needs a current GL context on the calling thread.
     */
    public FrameBuffer() {
        GLES20.glGenFramebuffers(1, tmpIds, 0);
        handle = tmpIds[0];
    }

    public static void deleteRenderbuffer(int id) {
        if (id != 0) {
            tmpIds[0] = id;
            GLES20.glDeleteRenderbuffers(1, tmpIds, 0);
        }
    }

    public static void detachRenderbuffer() {
        GLES20.glFramebufferRenderbuffer(36160, 36096, 36161, 0);
    }

    public static int genRenderbuffer() {
    	GLES20.glGenRenderbuffers(1, tmpIds, 0);
        return tmpIds[0];
    }

    public static void unbind() {
        GLES20.glBindFramebuffer(36160, 0);
    }

    /**
     * Leaves the new renderbuffer bound, with storage in the format RenderBuffer sets.
     */
    public final RenderBuffer createRenderbuffer(int width, int height) {
        RenderBuffer renderBuffer = new RenderBuffer(this, width, height);
        GLES20.glBindRenderbuffer(36161, renderBuffer.handle);
        GLES20.glRenderbufferStorage(36161, renderBuffer.format, renderBuffer.width, renderBuffer.height);
        return renderBuffer;
    }

    public final void delete() {
        if (handle != 0) {
            tmpIds[0] = handle;
            GLES20.glDeleteFramebuffers(1, tmpIds, 0);
        }
    }

    /**
     * GL attaches to the currently bound framebuffer, so bind comes first. A null texture passes 0
     * and detaches.
     */
    public final void attachTexture(Texture t) {
        bind();
        int i = 0;
        int i2 = 36064;
        if (t != null) { 
            i = t.textureId;
        }
        GLES20.glFramebufferTexture2D(36160, i2, 3553, i, 0);
    }

    public final void attachRenderbuffer(RenderBuffer renderBuffer) {
        int i = 36064;
        // Picks the attachment point from the format. Other formats use the first value. null
        // detaches from the depth point, where RenderBuffer's format (and detachRenderbuffer) put it.
        switch (renderBuffer != null ? renderBuffer.format : 33189) {
            case 33189:
                i = 36096;
                break;
            case 36168:
                i = 36128;
                break;
        }
        bind();
        int i2 = 0;
        if (renderBuffer != null) {
            i2 = renderBuffer.handle;
        }
        GLES20.glFramebufferRenderbuffer(36160, i, 36161, i2);
    }

    public final void bind() {
        GLES20.glBindFramebuffer(36160, handle);
    }
}
