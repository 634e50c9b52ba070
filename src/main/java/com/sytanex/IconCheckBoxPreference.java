/*
 * A check-box preference that draws its row from a layout resource and shows an icon drawable in
 * it. Both private constructors read the icon from index 0 of the IconPreference attribute array
 * with no attribute set, so only theme values apply. The public constructors pick between the
 * built-in layout and one given by the caller. When the row is bound, the stored icon is pushed
 * into the view with id Attrs.icon.
 */
package com.sytanex;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.ImageView;
import com.dalmeren.res.Attrs;
import com.dalmeren.res.Styleables;
import com.dalmeren.res.XmlResources;

/**
 * Checkbox preference with an icon
 */
public final class IconCheckBoxPreference extends CheckBoxPreference {
  
  private Drawable icon;

  private IconCheckBoxPreference(Context context) {
    super(context, null, 0);
    setLayoutResource(XmlResources.icon_checkbox_preference);
    TypedArray temp = context.obtainStyledAttributes(null, Styleables.IconPreference, 0, 0);
    icon = temp.getDrawable(0);
    temp.recycle();
  }

  /**
   * The byte argument is never read; it only selects this public overload, which uses the built-in
   * layout.
   */
  public IconCheckBoxPreference(Context context, byte unused) {
    this(context);
  }
  
  private IconCheckBoxPreference(Context context, int resourceId) {
    super(context, null, 0);
    setLayoutResource(resourceId);
    TypedArray temp = context.obtainStyledAttributes(null, Styleables.IconPreference, 0, 0);
    icon = temp.getDrawable(0);
    temp.recycle();
  }  

  /**
   * The byte argument is never read; it only selects the overload that takes the caller's layout
   * resource.
   */
  public IconCheckBoxPreference(Context context, int resourceId, byte unused) {
    this(context, resourceId);
  }
  
  public final void setIconImage(Drawable drawable) {
    // notifyChanged runs only on a real change. Going from null to null, or to a drawable equal to
    // the current one, leaves the row untouched.
    if ((drawable == null && icon != null) || (drawable != null && !drawable.equals(icon))) {
      icon = drawable;
      notifyChanged();
    }
  }
  
  @Override
  protected final void onBindView(View view) {
    super.onBindView(view);

    ImageView iconView = (ImageView) view.findViewById(Attrs.icon);

    // With no icon, or no view with that id, the layout's own image stays.
    if (iconView != null && icon != null)
      iconView.setImageDrawable(icon);
    
  }
}
