package com.telrezo.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TouchTrackerTest {

   @Test
   public void aSecondaryFingerLiftedClearsItsOwnIdsBit() {
      TouchTracker tracker = TouchTracker.instance;
      float[] xys = {10, 10, 20, 20, 30, 30};
      tracker.onTouchEvent(0, 1, new int[] {0}, xys);
      tracker.onTouchEvent(0x0105, 2, new int[] {0, 1}, xys);
      tracker.onTouchEvent(0x0205, 3, new int[] {0, 1, 2}, xys);
      // the middle finger (id 1) goes up, then the last one, now at index 1 but still id 2
      tracker.onTouchEvent(0x0106, 3, new int[] {0, 1, 2}, xys);
      assertEquals(0b101, tracker.activeMask);
      tracker.onTouchEvent(0x0106, 2, new int[] {0, 2}, xys);
      assertEquals(0b001, tracker.activeMask);
   }
}
