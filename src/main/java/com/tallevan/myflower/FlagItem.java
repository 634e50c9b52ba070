/*
 * Holds one FlagListAdapter row: its one-based number, thumbnail, optional title, and lock and
 * selection flags.
 */
package com.tallevan.myflower;

import android.graphics.drawable.Drawable;

public final class FlagItem {
    final FlagListAdapter owner;
    int position;
    Drawable image;
    String title;
    boolean selected, locked;

    public FlagItem(FlagListAdapter owner)
    {
        this.owner = owner;

        this.selected = false;
        this.locked = true;
    }

}
