package com.sytanex;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/**
 * Preference UI Factory
 */
public final class PreferenceFactory {
        
  /**
   * Should various components be colored?
   */
  public static boolean titleColored = false;
  /**
   * All of these settings are static and apply only to preferences built after they change. Spans
   * are fixed at build time.
   */
  public static boolean summaryColored = false;
  public static boolean dialogTitleColored = false;
  
  /**
   * Help color the various thangs
   */
  public static int titleColor = Color.WHITE;
  public static int summaryColor = Color.WHITE;
  public static int dialogTitleColor = Color.WHITE;
  
  /**
   * Layout resource for icon checkbox preferences (0 = default layout)
   */
  public static int checkBoxLayoutRes = 0;
  
  /**
   * When true, addListPreference builds an IconListPreference instead of a plain ListPreference.
   */
  public static boolean useIconListPreference = false;
  
  /**
   * Add a checkbox
   */
  public static CheckBoxPreference addCheckBox(PreferenceActivity activity,
      PreferenceGroup preferenceGroup, String key, final int titleResId, final int summaryResId) {
    
    // Validate strings
    String title = null;
    String summary = null;
    
    // A resource ID of 0 means no title. A string that resolves to empty counts the same, so the
    // preference keeps its default title.
    if (titleResId != 0) {
      title = activity.getResources().getString(titleResId);
      if (title.length() == 0)
        title = null;
    }
    
    if (summaryResId != 0) {
      summary = activity.getResources().getString(summaryResId);
      if (summary.length() == 0)
        summary = null;
    }
    
    // Configure checkbox
    CheckBoxPreference ret = new CheckBoxPreference(activity);
    ret.setKey(key);
    // Without braces, each else pairs with the inner if, so uncolored text is still set only when
    // it is non-null. Add braces before adding statements.
    if (title != null)
      if (titleColored)
        ret.setTitle(styleTitle(title));
      else
        ret.setTitle(title);
    if (summary != null)
      if (summaryColored)
        ret.setSummary(styleSummary(summary));
      else
        ret.setSummary(summary);
        
    // Add and finish
    if (preferenceGroup != null)
      preferenceGroup.addPreference(ret);
    return ret;
  }
  
  /**
   * Add a list preference
   */
  public static ListPreference addListPreference(final PreferenceActivity activity,
      final PreferenceGroup preferenceGroup, final String key, final int titleId,
      final int summaryId, final int dialogTitleId, final int entriesId, final int entryValuesId) {
          
    // Validate strings
    String title = null;
    String summary = null;
    String dialogTitle = null;
    
    if (titleId != 0) {
      title = activity.getResources().getString(titleId);
      if (title.length() == 0)
        title = null;
    }
    if (summaryId != 0) {
      summary = activity.getResources().getString(summaryId);
      if (summary.length() == 0)
        summary = null;
    }
    if (dialogTitleId != 0) {
      dialogTitle = activity.getResources().getString(dialogTitleId);
      if (dialogTitle.length() == 0)
        dialogTitle = null;
    }
    
    // Configure preference
    ListPreference ret = null;
    // IconListPreference is used as a plain ListPreference from here on; the byte argument only
    // selects its public constructor.
    if (useIconListPreference)
      ret = new IconListPreference(activity, (byte) 0);
    else
      ret = new ListPreference(activity);
    ret.setKey(key);
    if (title != null)
      if (titleColored)
        ret.setTitle(styleTitle(title));
      else
        ret.setTitle(title);
    if (summary != null)
      if (summaryColored)
        ret.setSummary(styleSummary(summary));
      else
        ret.setSummary(summary);
    if (dialogTitle != null)
      if (dialogTitleColored) {
        // The dialog title has no helper like styleTitle. The span covers the whole string in
        // dialogTitleColor.
        Spannable styled = new SpannableString(dialogTitle);
        styled.setSpan(new ForegroundColorSpan(dialogTitleColor), 0, styled.length(), 0);
        ret.setDialogTitle(styled);
      } else
        ret.setDialogTitle(dialogTitle);
    // Entries and values are each set only when their ID is non-zero. A caller passing 0 must
    // supply them before the dialog is shown.
    if (entriesId != 0)
      ret.setEntries(entriesId);
    if (entryValuesId != 0)
      ret.setEntryValues(entryValuesId);
      
    // Add and finish
    if (preferenceGroup != null)
      preferenceGroup.addPreference(ret);
    return ret;
  }
  
  /**
   * Subscreen factory
   */
  public static PreferenceScreen addPreferenceScreen(PreferenceActivity activity,
      PreferenceGroup preferenceGroup, final String key, final int titleResId,
      final int summaryResId, final Preference.OnPreferenceClickListener listener) {
    
    // Validate strings
    String title = null;
    String summary = null;
    
    if (titleResId != 0) {
      title = activity.getResources().getString(titleResId);
      if (title.length() == 0)
        title = null;
    }
    if (summaryResId != 0) {
      summary = activity.getResources().getString(summaryResId);
      if (summary.length() == 0)
        summary = null;
    }
    
    // Configure preference
    return addPreferenceScreenText(activity, preferenceGroup, key, title, summary, listener);
  }
  
  /**
   * Add Preference Screen using actual text
   * @param activity The PreferenceActivity
   * @param preferenceGroup The group that will hold it (optional)
   * @param key The unique ID
   * @param title The title string (can be null)
   * @param summary The summary string (can be null)
   * @param listener The click listener for the screen
   * @return The preferenceScreen
   */
  public static PreferenceScreen addPreferenceScreenText(PreferenceActivity activity,
      PreferenceGroup preferenceGroup, final String key, final String title,
      final String summary, final Preference.OnPreferenceClickListener listener) {
    
    // Configure
    PreferenceScreen ret = activity.getPreferenceManager().createPreferenceScreen(activity);
    ret.setKey(key);
    if (title != null) {
      if (titleColored) {
        ret.setTitle(styleTitle(title));
      } else {
        ret.setTitle(title);
      }
    }
    if (summary != null) {
      if (summaryColored) {
        ret.setSummary(styleSummary(summary));
      } else {
        ret.setSummary(summary);
      }
    }
    // A null listener leaves any default click handling of the screen unchanged.
    if (listener != null) {
      ret.setOnPreferenceClickListener(listener);
    }
    
    // Add and finish
    if (preferenceGroup != null)
      preferenceGroup.addPreference(ret);
    return ret;
  }
  
  /**
   * Style Title
   * @param text String to style
   * @return Spannable string
   */
  private static Spannable styleTitle(final String text) {
    // The span runs from 0 to the full length, so the whole title takes the titleColor current at
    // this moment. Later changes to titleColor do not restyle it.
    SpannableString ret = new SpannableString(text);
    ret.setSpan(new ForegroundColorSpan(titleColor), 0, ret.length(), 0);
    return ret;
  }
  
  /**
   * Style summary
   * @param text String to style
   * @return Spannable string
   */
  private static Spannable styleSummary(final String text) {
    // As in styleTitle, the whole summary is colored with the summaryColor current when this is
    // called.
    SpannableString ret = new SpannableString(text);
    ret.setSpan(new ForegroundColorSpan(summaryColor), 0, ret.length(), 0);
    return ret;
  } 
  
  /**
   * Add a checkbox preference
   * @param activity My preference activity
   * @param preferenceGroup The parent group
   * @param key  The unique key
   * @param titleResId Title string resource
   * @param icon The icon to display
   * @param listener A click listener
   * @return A check box preference
   */
  public static IconCheckBoxPreference addIconCheckBox(PreferenceActivity activity,
      PreferenceGroup preferenceGroup, final String key, final int titleResId, final Drawable icon,
      final Preference.OnPreferenceClickListener listener) {
    
    // Validate strings
    String title = null;

    if (titleResId != 0) {
      title = activity.getResources().getString(titleResId);
      if (title.length() == 0)
        title = null;
    }
    
    // create preference
    IconCheckBoxPreference ret = null;
    // 0 keeps the layout chosen by IconCheckBoxPreference itself.
    if (checkBoxLayoutRes != 0)
      ret = new IconCheckBoxPreference(activity, checkBoxLayoutRes, (byte) 0);
    else
      ret = new IconCheckBoxPreference(activity, (byte) 0);
    
    // Configure preference
    ret.setKey(key);
    if (title != null)
      if (titleColored)
        ret.setTitle(styleTitle(title));
      else
        ret.setTitle(title);
    // A null icon is skipped, so the preference keeps the icon read from the theme in its
    // constructor.
    if (icon != null)
      ret.setIconImage(icon);
    if (listener != null)
      ret.setOnPreferenceClickListener(listener);
        
    // Add and finish
    if (preferenceGroup != null)
      preferenceGroup.addPreference(ret);
    return ret;
  }
  
  /**
   * Add a preference with an icon
   * @param activity My preference activity
   * @param preferenceGroup The parent group
   * @param key  The unique key
   * @param titleResId Title string resource
   * @param summaryResId Summary string resource
   * @param icon The icon to display
   * @param listener A click listener
   * @return The IconPreference
   */
  public static IconPreference addIconPreference(final PreferenceActivity activity,
      final PreferenceGroup preferenceGroup, final String key, final int titleResId,
      final int summaryResId, final Drawable icon, final Preference.OnPreferenceClickListener listener) {
    
    // Validate strings
    String title = null;
    String summary = null;
    
    if (titleResId != 0) {
      title = activity.getResources().getString(titleResId);
      if (title.length() == 0)
        title = null;
    }
    if (summaryResId != 0) {
      summary = activity.getResources().getString(summaryResId);
      if (summary.length() == 0)
        summary = null;
    }
    
    // create preference
    IconPreference ret = new IconPreference(activity);
    
    // Configure preference
    ret.setKey(key);
    if (title != null)
      if (titleColored)
        ret.setTitle(styleTitle(title));
      else
        ret.setTitle(title);
    if (summary != null)
      if (summaryColored)
        ret.setSummary(styleSummary(summary));
      else
        ret.setSummary(summary);
    // As with the checkbox, a null icon keeps the constructor's icon rather than clearing it.
    if (icon != null)
      ret.setIconImage(icon);
    if (listener != null)
      ret.setOnPreferenceClickListener(listener);
        
    // Add and finish
    if (preferenceGroup != null)
      preferenceGroup.addPreference(ret);
    return ret;
  }
  
  /**
   * Convenience for enabling/disabling
   * @param pref The preference to change
   * @param enabled Whether it should be enabled
   */
  public static void setPreferenceEnabled(final Preference pref, final boolean enabled) {
    pref.setEnabled(enabled);
  }
  
    
}
