/*
 * Holds a renderbuffer name generated on construction, with its size and a depth16 format;
 * FrameBuffer allocates its storage and picks the attachment point from this format.
 */
package com.app.render;

import android.opengl.GLES20;

public final class RenderBuffer {
    final FrameBuffer owner;
    public int handle;
    int width;
    int height;
    int format;

    public RenderBuffer(FrameBuffer frameBuffer, int width, int height) {
        this.owner = frameBuffer;
        this.handle = 0;
        this.width = width;
        this.height = height;
        this.format = GLES20.GL_DEPTH_COMPONENT16;
        this.handle = FrameBuffer.genRenderbuffer();
    }
}
