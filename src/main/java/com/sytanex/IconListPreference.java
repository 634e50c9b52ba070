/*
 * A list preference with its own row layout and an icon drawable taken from the theme. The
 * drawable is read once in the constructor and then put into the view with id Attrs.icon each time
 * the row is bound.
 */
package com.sytanex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageView;
import com.dalmeren.res.Attrs;
import com.dalmeren.res.Styleables;
import com.dalmeren.res.XmlResources;

public final class IconListPreference extends ListPreference {
  
  private Drawable icon;
  private String extraText;

  private IconListPreference(Context context) {
    super(context, null);
    setLayoutResource(XmlResources.my_list_preference);
    TypedArray temp = context.obtainStyledAttributes(null, Styleables.IconPreference, 0, 0);
    icon = temp.getDrawable(0);
    // Index 1 of the same attribute array holds the extra text, and index 0 holds the icon.
    extraText = temp.getString(1);
    temp.recycle();
  }

  public IconListPreference(Context context, byte unused) {
    this(context);
  }

  /**
   * Overrides the base getter, so callers get the drawable read in the constructor.
   */
  @Override
  public final Drawable getIcon() {
    return icon;
  }
  
  @Override
  public final void onBindView(View view) {
    super.onBindView(view);
    ImageView iconView = (ImageView) view.findViewById(Attrs.icon);
    // A null icon leaves the layout's own image in place.
    if (iconView != null && icon != null) {
      iconView.setImageDrawable(icon);
    }
  }
}
