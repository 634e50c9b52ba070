package com.sytanex;

/**
 * Listener for value changes in seek
 */
public interface GradientSeekBarListener {
  /**
   * Called on every notifying value change, including each step of a drag.
   */
  public void onValueChanged(final GradientSeekBar seek, final float value);  
}
