/*
 * A plain preference row with an icon. The icon starts as a theme drawable and can later be
 * replaced through setIconImage. It is put into the view with id Attrs.icon each time the row is
 * bound.
 */
package com.sytanex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import com.dalmeren.res.Attrs;
import com.dalmeren.res.Styleables;
import com.dalmeren.res.XmlResources;

public final class IconPreference extends Preference {
  
  private Drawable icon;

  public IconPreference(Context context) {
    super(context, null, 0);
    setLayoutResource(XmlResources.icon_preference_screen);
    TypedArray temp = context.obtainStyledAttributes(null, Styleables.IconPreference, 0, 0);
    icon = temp.getDrawable(0);
    temp.recycle();
  }
  
  public final void setIconImage(Drawable drawable) {
    // Refreshes the row only on a real change. Null to null, or an equal drawable, triggers no
    // notifyChanged.
    if ((drawable == null && icon != null) || (drawable != null && !drawable.equals(icon))) {
      icon = drawable;
      notifyChanged();
    }
  }
  
  @Override
  public final Drawable getIcon() {
    return icon;
  }
  
  @Override
  public final void onBindView(View view) {
    super.onBindView(view);

    ImageView iconView = (ImageView) view.findViewById(Attrs.icon);

    // A null icon leaves the layout's own image in place.
    if (iconView != null && icon != null)
      iconView.setImageDrawable(icon);
    
  }
}
