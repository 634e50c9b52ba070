/*
 * Runs one timing step on a sized RenderManager and checks the measured frame time against its
 * lower bound.
 */
package com.app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RenderManagerTest {

   @Test(timeout = 10000)
   public void frameTimingEndsAndMeasuresAtLeastOneVsyncWhenTheClockStands() {
      RenderManager engine = new RenderManager(RuntimeEnvironment.getApplication());
      engine.resize(720, 1280);
      long start = SystemClock.uptimeMillis();
      engine.updateTiming();
      // deltaMs must reach minDeltaMs even when the clock has not moved, and scaledMs must equal
      // it here.
      assertTrue(engine.deltaMs >= engine.minDeltaMs);
      assertEquals(engine.deltaMs, engine.scaledMs);
      // now must be at least one minimum frame past the time read before the call. The timeout
      // fails the test if that wait never ends.
      assertTrue(engine.now >= start + engine.minDeltaMs);
   }
}
