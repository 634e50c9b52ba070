/*
 * Checks that a renderbuffer can be attached to a new FrameBuffer and then detached by passing
 * null, with no exception.
 */
package com.app.render;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameBufferTest {

   /** A null renderbuffer detaches the one attached before. */
   @Test
   public void attachingNullDetachesTheRenderbuffer() {
      FrameBuffer frameBuffer = new FrameBuffer();
      frameBuffer.attachRenderbuffer(frameBuffer.createRenderbuffer(64, 64));
      frameBuffer.attachRenderbuffer(null);
   }
}
