/*
 * Finds a child view by id and attaches the click listener to it.
 */
package com.tallevan.myflower;

import android.view.View;

public final class ViewUtils {
    /**
     * Returns null and attaches nothing when the id is not found under root.
     */
    public static View findAndSetClick(View root, int viewId, View.OnClickListener listener) {
        View v = root.findViewById(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        return v;
    }
}
