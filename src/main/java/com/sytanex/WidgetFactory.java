/*
 * Builds Android widgets in code and attaches them to a parent group, driven by public static
 * settings that callers change beforehand. The context must be set before any add method runs,
 * because every widget and every string lookup uses it. Each add method logs a null context,
 * creates the widget and may give it the next sequential ID. It then applies the matching padding,
 * background and layout params and adds the widget to the parent. ColorPicker also reads the seek
 * padding for its sliders.
 */
package com.sytanex;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import com.dalmeren.res.Drawables;

/**
 * UI Widgets factory for dynamically building interfaces
 */
public final class WidgetFactory {
  
  // Application context
  public static Context context = null;
  
  // Enable unique ID numbers?
  public static boolean idsEnabled = true;
  
  // Next generated view ID
  public static int nextId = 0x01000000;
  
  // Padding
  public static int paddingLeft = 0;
  public static int paddingTop = 0;
  public static int paddingRight = 0;
  public static int paddingBottom = 0;
  
  // Image button background
  public static boolean useImageBackground = true;
  /**
   * Used only while useImageBackground is true. The default 0 makes setBackgroundResource clear
   * the background instead of setting one.
   */
  public static int imageBackgroundRes = 0;
  
  // Image button layout
  public static ViewGroup.LayoutParams imageLayoutParams = null;
  
  // Button background
  public static boolean useButtonBackground = true;
  /**
   * Used only while useButtonBackground is true. The default 0 clears the button's background.
   */
  public static int buttonBackgroundRes = 0;
  
  // Toggle style
  public static int toggleBackgroundRes = Drawables.toggle_default;
   
  // Button layout
  public static ViewGroup.LayoutParams buttonLayoutParams = new LinearLayout
      .LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
  
  // Seek bar layout
  public static ViewGroup.LayoutParams seekLayoutParams = null;
  
  // Seek padding
  public static int seekPaddingLeft = 0;
  /**
   * These four values are also applied to every ColorPicker slider. resetPadding sets all four to
   * 16.
   */
  public static int seekPaddingTop = 0;
  public static int seekPaddingRight = 0;
  public static int seekPaddingBottom = 0;
  
  /**
   * Add a button
   */
  public static Button addButton(final ViewGroup parent, final int stringResource,
      final View.OnClickListener listener, final int iconResource) {
    
    // logProblem only writes to the log; the button is still created even when the context is
    // null.
    logProblem("newButton");
    final Button button = new Button(context);
    // With idsEnabled off, the widget keeps the platform's default id, and nextId does not
    // advance.
    if (idsEnabled)
      button.setId(nextId());
    button.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    if (useButtonBackground)
      button.setBackgroundResource(buttonBackgroundRes);
    
    button.setText(stringResource);
    
    // One shared params object goes to every button. The default (width 0, weight 1) makes buttons
    // in a horizontal LinearLayout split the row equally.
    if (buttonLayoutParams != null)
      button.setLayoutParams(buttonLayoutParams);
    
    if (listener != null)
      button.setOnClickListener(listener);
    parent.addView(button);
    
    // A resource of 0 means no left drawable.
    button.setCompoundDrawablesWithIntrinsicBounds(iconResource, 0, 0, 0);
    
    return button;
  }
  
  /**
   * Add an image button
   */
  public static ImageButton addImageButton(final ViewGroup parent, final int iconResource, 
      final View.OnClickListener listener) {
    
    logProblem("newImageButton");
    final ImageButton imageButton = new ImageButton(context);
    if (idsEnabled)
      imageButton.setId(nextId());
    imageButton.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    if (useImageBackground)
      imageButton.setBackgroundResource(imageBackgroundRes);
    
    imageButton.setImageResource(iconResource);
    // CENTER_INSIDE only shrinks the icon to fit and never enlarges it.
    imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    
    if (imageLayoutParams != null)
      imageButton.setLayoutParams(imageLayoutParams);
    
    if (listener != null)
      imageButton.setOnClickListener(listener);
    parent.addView(imageButton);
    
    return imageButton;
  }
  
  /**
   * Add a toggle button
   */
  public static ToggleButton addToggle(final ViewGroup parent, int onTextRes, int offTextRes) {
    
    // Configure toggle
    logProblem("newToggle");
    final ToggleButton toggle = new ToggleButton(context);
    
    if (idsEnabled)
      toggle.setId(nextId());
    toggle.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    
    String onText = getString(onTextRes);
    toggle.setText(onText);
    toggle.setTextOn(onText);
    // An off resource of 0 or -1 means both states show the on text. Otherwise the off text is set
    // last, so the toggle first shows the off label.
    if (offTextRes == 0 || offTextRes == -1)
      toggle.setTextOff(onText);
    else {
      String offText = getString(offTextRes);
      toggle.setTextOff(offText);
      toggle.setText(offText);
    }
    
    // Each toggle gets its own wrap-content, weight-1 params, whatever buttonLayoutParams holds.
    toggle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
    
    // Unlike buttons, toggles always get this background, with no flag to switch it off.
    toggle.setBackgroundResource(toggleBackgroundRes);
    
    parent.addView(toggle);
    
    // Done
    return toggle;
  }
  
  /**
   * Add a gradient seek bar
   */
  public static GradientSeekBar addColoredSeekBar(final ViewGroup parent, final int startColor,
      final int endColor, GradientSeekBarListener listener) {
        
    logProblem("newColoredSeekBar");
    // With no picker and index -1, setAndNotifyPicker reports to no picker and the constructor presets no
    // gradient type.
    final GradientSeekBar seekBar = new GradientSeekBar(context, null, -1);
    // This bar is not tied to a picker, so its value changes reach only the listener set below.
    if (idsEnabled)
      seekBar.setId(nextId());
    seekBar.setPadding(seekPaddingLeft, seekPaddingTop, seekPaddingRight, seekPaddingBottom);
    // setColors also switches the bar to the two-color type and drops any cached shader. The bar
    // therefore draws from startColor to endColor.
    seekBar.setColors(startColor, endColor);
    
    if (seekLayoutParams != null)
      seekBar.setLayoutParams(seekLayoutParams);
    
    seekBar.setListener(listener);
    parent.addView(seekBar);
    
    // Done
    return seekBar;
  }
  
  /**
   * Add a gradient seek bar
   */
  public static GradientSeekBar addDefaultColoredSeekBar(final ViewGroup parent,
      GradientSeekBarListener listener) {
    
    logProblem("newColoredSeekBar");
    final GradientSeekBar seekBar = new GradientSeekBar(context);
    if (idsEnabled)
      seekBar.setId(nextId());
    seekBar.setPadding(seekPaddingLeft, seekPaddingTop, seekPaddingRight, seekPaddingBottom);
    // HSV draws the fixed rainbow colors and ignores the start and end colors.
    seekBar.setGradType(GradientSeekBar.HSV);
    
    if (seekLayoutParams != null)
      seekBar.setLayoutParams(seekLayoutParams);
    
    seekBar.setListener(listener);
    parent.addView(seekBar);
    
    // Done
    return seekBar;
  }
  
  /**
   * Convenience
   */
  private static String getString(int stringResource) {
    // Relies on context being set; the caller has already logged a null context.
    return context.getResources().getString(stringResource);
  }
  
  /**
   * Reset seek padding
   */
  public static void resetPadding() {
    // Only the seek padding changes; button padding keeps its values.
    seekPaddingLeft = 16;
    seekPaddingTop = 16;
    seekPaddingRight = 16;
    seekPaddingBottom = 16;
  }
  
  /**
   * Log errors
   * @param errorMessage The error message
   */
  private static void logProblem(final String errorMessage) {
    // For example, logProblem("newToggle") with a null context logs "PROBLEMS (newToggle):
    // context is NULL; ". With a context set, nothing is logged.
    String s = "PROBLEMS (";
    if (errorMessage != null)
      s += errorMessage;
    s += "): ";
    boolean foundProblem = false;
    if (context == null) {
      s += " context is NULL; ";
      foundProblem = true;
    }
    if (foundProblem)
      Log.e("AGWidgets", s);
  }

  /**
   * Get the next valid ID
   * @return New ID number
   */
  private static int nextId() {
    // Post-increment hands out the current value and then advances it: the first call returns
    // 0x01000000 and the second returns 0x01000001.
    return nextId++;
  }
}
