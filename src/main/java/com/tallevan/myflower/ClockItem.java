/*
 * Holds one clock row's data for ClockListAdapter: its one-based number, thumbnail, and lock and
 * selection flags.
 */
package com.tallevan.myflower;

import android.graphics.drawable.Drawable;

public final class ClockItem {
    final ClockListAdapter owner;
    int position;
    Drawable image;
    boolean selected, locked;

    public ClockItem(ClockListAdapter owner)
    {
        this.owner = owner;

        this.selected = false;
        this.locked = true;
    }

}
