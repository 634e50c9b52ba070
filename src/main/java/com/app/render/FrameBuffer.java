/*
 * Wraps one GL framebuffer object: the constructor generates its name, bind and unbind select it,
 * and the attach methods hook a 2D texture to the color point or a renderbuffer to the point
 * matching its format. createRenderbuffer allocates a renderbuffer's storage but does not attach
 * it. Both attach methods bind this framebuffer first, so they change this object whatever was
 * bound before, and they leave it bound. GL names pass through one static single-slot array shared
 * by all instances.
 */
package com.app.render;

import android.opengl.GLES20;

import com.renroza.Texture;

public final class FrameBuffer {
    /**
     * Scratch slot for the array-style GL calls; each use writes or reads it right next to a
     * single call.
     */
    static int[] tmpIds = new int[1];
    int handle = 0;

    public FrameBuffer() {
        GLES20.glGenFramebuffers(1, tmpIds, 0);
        handle = tmpIds[0];
    }

    /**
     * Id 0 names no renderbuffer, so it is skipped.
     */
    public static void deleteRenderbuffer(int id) {
        if (id != 0) {
            tmpIds[0] = id;
            GLES20.glDeleteRenderbuffers(1, tmpIds, 0);
        }
    }

    /**
     * Acts on whichever framebuffer is currently bound and clears its depth attachment.
     */
    public static void detachRenderbuffer() {
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, 0);
    }

    public static int genRenderbuffer() {
    	GLES20.glGenRenderbuffers(1, tmpIds, 0);
        return tmpIds[0];
    }

    public static void unbind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Leaves the new renderbuffer bound to GL_RENDERBUFFER; storage uses the format set by the
     * RenderBuffer constructor.
     */
    public final RenderBuffer createRenderbuffer(int width, int height) {
        RenderBuffer renderBuffer = new RenderBuffer(this, width, height);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer.handle);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, renderBuffer.format, renderBuffer.width, renderBuffer.height);
        return renderBuffer;
    }

    public final void delete() {
        if (handle != 0) {
            tmpIds[0] = handle;
            GLES20.glDeleteFramebuffers(1, tmpIds, 0);
        }
    }

    public final void attachTexture(Texture t) {
        bind();
        int textureId = 0;
        // A null texture passes id 0, which detaches whatever was on the color point.
        if (t != null) { 
            textureId = t.textureId;
        }
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
    }

    public final void attachRenderbuffer(RenderBuffer renderBuffer) {
        int attachment = GLES20.GL_COLOR_ATTACHMENT0;
        // Picks the attachment point from the format. Other formats use the first value. null
        // detaches from the depth point, where RenderBuffer's format (and detachRenderbuffer) put it.
        switch (renderBuffer != null ? renderBuffer.format : GLES20.GL_DEPTH_COMPONENT16) {
            case GLES20.GL_DEPTH_COMPONENT16:
                attachment = GLES20.GL_DEPTH_ATTACHMENT;
                break;
            case GLES20.GL_STENCIL_INDEX8:
                attachment = GLES20.GL_STENCIL_ATTACHMENT;
                break;
        }
        bind();
        int renderbufferId = 0;
        if (renderBuffer != null) {
            renderbufferId = renderBuffer.handle;
        }
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, attachment, GLES20.GL_RENDERBUFFER, renderbufferId);
    }

    public final void bind() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, handle);
    }
}
