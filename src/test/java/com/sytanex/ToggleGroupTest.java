/*
 * Checks that a ToggleGroup built around a LinearLayout reports the index of a clicked button to
 * its listener and checks only that button, even when the buttons were added without view ids.
 */
package com.sytanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ToggleGroupTest {

   @Test
   public void theTappedButtonIsSelectedWhenTheButtonsHaveNoIds() {
      Context context = RuntimeEnvironment.getApplication();
      // A one-element array lets the lambda write the result; -2 stays if the listener is never
      // called.
      int[] chosen = {-2};
      ToggleGroup group = new ToggleGroup(context, new LinearLayout(context), (g, index) -> chosen[0] = index);
      ToggleButton[] buttons = {new ToggleButton(context), new ToggleButton(context), new ToggleButton(context)};
      for (ToggleButton button : buttons) group.addButton(button);
      buttons[0].performClick();
      assertEquals(0, chosen[0]);
      assertTrue(buttons[0].isChecked());
      assertFalse(buttons[2].isChecked());
   }
}
