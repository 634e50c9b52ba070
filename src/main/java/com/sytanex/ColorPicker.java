package com.sytanex;

import android.content.Context;
import android.view.ViewGroup;
import com.dalmeren.math.Color;

/**
 * Slider indexes:
 * Hue = 10
 * Saturation = 11
 * Value = 12
 */
public final class ColorPicker {
  
  /**
   * Slots 0 to 2 hold hue, saturation and value, in the order of slider indexes 10 to 12.
   */
  float[] components = new float[4];
  
  public GradientSeekBar[] sliders = new GradientSeekBar[3];
  
  Context context;
  ViewGroup parent;
  int index;
  
  Color hsv = new Color();
  Color rgb = new Color();
  Color work = new Color();
  
  /**
   * Listener for color changes
   */
  public ColorPickerListener listener;
  
  
  public ColorPicker(Context context, ViewGroup parent) {
    this.context = context;
    this.parent = parent;
    index = 0;
    createSliders();
  }
  
  /**
   * Create sliders
   */
  private void createSliders() {
    for(int i = 0; i < 3; i++) {
      sliders[i] = new GradientSeekBar(context, this, i + 10);
      sliders[i].setPadding(WidgetFactory.seekPaddingLeft, WidgetFactory.seekPaddingTop, 
          WidgetFactory.seekPaddingRight, WidgetFactory.seekPaddingBottom);
      parent.addView(sliders[i]);
    }
  }
  
  /**
   * Store a component value and refresh the dependent slider gradients
   * @param component Component index
   * @param value New value
   */
  public final void setComponent(final int component, final float value) {
    components[component] = value;

    // Setup Saturation
    Color.hueToRgb(components[0], hsv.rgba);
    sliders[1].setColors(0xffffffff, hsv.toArgb());
    
    // Setup Value
    final float savedValue = components[2];
    // The value slider runs from black to the current hue and saturation at full value; the saved
    // value is put back afterwards.
    components[2] = 1.0f; // Just to get color
    Color.hsvToRgb(components, hsv.rgba);
    components[2] = savedValue;
    sliders[2].setColors(0xff000000, hsv.toArgb());
    
    if (listener != null) {
      listener.onColorsChanged(this, components);
    }
  }
  
  /**
   * Set the color
   * @param c The color
   */
  public final void setColor(final Color c) {
    Color.rgbToHsv(c.rgba, components);
    for (int i = 0; i < 3; i++) {
      // The sliders load without notifying, then one setComponent call refreshes the gradients and
      // informs the listener once.
      sliders[i].setValueInternal(components[i], false);
    }
    setComponent(0, components[0]);
  }
}
