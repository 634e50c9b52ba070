/*
 * Feeds an Android list with one numbered row per clock image in one of three drawable arrays,
 * picked by the category given to the constructor. populateItems turns that array into ClockItem
 * objects. It reads the saved setting for the category to mark the selected row, and asks
 * AppConfig which rows stay locked. getView then binds each ClockItem to a recycled or newly
 * inflated list_row1 view. The constructor must run first, then populateItems, before the list
 * asks for counts or views.
 */
package com.tallevan.myflower;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class ClockListAdapter extends BaseAdapter {

    /* clock a */
    static final int clockAImages[] = {
        R.drawable.clock_a_01, R.drawable.clock_a_02, R.drawable.clock_a_03, R.drawable.clock_a_04,
        R.drawable.clock_a_05, R.drawable.clock_a_06, R.drawable.clock_a_07, R.drawable.clock_a_08,
        R.drawable.clock_a_09, R.drawable.clock_a_10, R.drawable.clock_a_11
    };

    /* clock dg */
    static final int clockDgImages[] = {
        R.drawable.clock_dg_01, R.drawable.clock_dg_02, R.drawable.clock_dg_03, R.drawable.clock_dg_04
    };

    /* clock g */
    static final int clockGImages[] = {
        R.drawable.clock_g_01, R.drawable.clock_g_02, R.drawable.clock_g_03, R.drawable.clock_g_04
    };

    /**
     * Picks the image array and the saved setting in populateItems; only 301 and 302 are matched,
     * and every other value falls back to clockAImages.
     */
    int category;
    Activity activity;
    /**
     * Stays null until populateItems runs, so getCount and getView depend on that call.
     */
    ArrayList items;
    /**
     * Static, so all adapter instances share one inflater, and each constructor overwrites it with
     * the inflater of its own activity.
     */
    static LayoutInflater inflater = null;

    public ClockListAdapter(Activity activity, int category)
    {
        this.category = category;
        this.activity = activity;
        inflater = (LayoutInflater)this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE); 
    }

    /**
     * Replaces the whole list on each call, so calling it again after a setting changes refreshes
     * lock and selection marks without duplicating rows.
     */
    final void populateItems()
    {
        final Resources res = this.activity.getResources();

        this.items = new ArrayList();

        int imgs[];
        int idx;
        switch (category) {
        case 301: /* clock dg */
            imgs = ClockListAdapter.clockDgImages;
            // idx is the saved zero-based choice for this clock set; a value outside 0..3 leaves
            // no row marked.
            idx = AppConfig.getSettings().offsetE;
            break;
        case 302: /* clock g */
            imgs = ClockListAdapter.clockGImages;
            idx = AppConfig.getSettings().offsetF;
            break;
        default:
            imgs = ClockListAdapter.clockAImages;
            idx = AppConfig.getSettings().offsetD;
            break;
        }

        for (int i = 0; i < imgs.length; i++) {
            ClockItem item = new ClockItem(this);
            
            // Shown one-based, so index 0 becomes row 1 and is titled "01".
            item.position = i + 1;
            // The category and the zero-based index go to AppConfig together, so reordering an
            // image array changes which entry each unlock applies to.
            item.locked = !AppConfig.isClockOptionUnlocked(this.category, i);
            // Only the row whose index equals the saved value is marked; for example, offsetD = 2
            // marks the third row, titled "03".
            item.selected = (i == idx);
            item.image = res.getDrawable(imgs[i]);
            this.items.add(item);
        }
    }

    final public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the ClockItem; callers wanting the
     * item must read items directly.
     */
    final public Object getItem(int position) {
        return position;
    }

    final public long getItemId(int position) {
        return position;
    }

    final public View getView(int position, View convertView, ViewGroup parent) {
        final int category = this.category;

        if (convertView == null) {
            // A null convertView means the list has nothing to recycle, so a fresh row is inflated
            // with no parent attached.
            convertView = ClockListAdapter.inflater.inflate(R.layout.list_row1, null);
        }
        final ImageView thumb = (ImageView)convertView.findViewById(R.id.list_row1_image);
        final TextView title = (TextView)convertView.findViewById(R.id.list_row1_title);
        final ImageView lock = (ImageView)convertView.findViewById(R.id.list_row1_lock);
        final ImageView mark = (ImageView)convertView.findViewById(R.id.list_row1_mark);
        final ClockItem item = (ClockItem)this.items.get(position);

        // Two-digit zero padding keeps titles the same width, so position 7 shows "07" and 11
        // shows "11".
        title.setText(String.format("%02d", item.position));
        thumb.setImageDrawable(item.image);
        lock.setVisibility(item.locked ? View.VISIBLE: View.INVISIBLE);
        mark.setVisibility(item.selected ? View.VISIBLE: View.INVISIBLE);
        return convertView;
    }
}
