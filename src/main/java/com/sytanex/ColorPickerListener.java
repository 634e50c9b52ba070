package com.sytanex;

/**
 * Forward picker values to listeners
 */
public interface ColorPickerListener {
  /**
   * values is the picker's live array, so copy it to keep a snapshot.
   */
  public void onColorsChanged(final ColorPicker picker, final float[] values);
}
