/*
 * Feeds an Android list with picker rows built from one of five drawable arrays, chosen by the
 * category passed to the constructor. populateItems turns the chosen array into FlagItem objects.
 * For each row it compares the index with a saved AppConfig setting to mark the current choice,
 * and for two of the arrays it asks AppConfig which rows stay locked. getView binds each FlagItem
 * to a recycled or newly inflated row. It uses the titled list_row2 layout for category 22 and the
 * numbered list_row1 layout for every other category. populateItems must run before the list
 * queries the adapter, because items stays null until then.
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

public final class FlagListAdapter extends BaseAdapter {
    /**
     * Assigned in the static block. The flag-butterfly list shows these _ico drawables, and index
     * i is compared with countX.
     */
    static final int flagButterflyIcons[];
    public static final int flagButterflyImages[] = {
        R.drawable.flagbutterfly_alpha_01, R.drawable.flagbutterfly_alpha_02, R.drawable.flagbutterfly_alpha_03
    };
    /**
     * Index i is compared with lineWidth. Size rows are never locked.
     */
    static final int butterflySizeIcons[] = {
        R.drawable.butterfly_size_01a, R.drawable.butterfly_size_01b, R.drawable.butterfly_size_01c
    };
    /**
     * Thumbnails for category 25; index i is compared with the quality setting, and these rows are
     * never locked.
     */
    static final int clockSizeIcons[] = {
        R.drawable.clock_size_01a, R.drawable.clock_size_01b, R.drawable.clock_size_01c
    };

    /**
     * In butterfly mode these full images are the row thumbnails. Index i is the theme index
     * passed to isThemeUnlocked(0, i) and compared with countV.
     */
    public static final int butterflyImages[] = {
        R.drawable.buttefly01, R.drawable.buttefly02, R.drawable.buttefly03,
        R.drawable.buttefly04, R.drawable.buttefly05, R.drawable.buttefly06, R.drawable.buttefly07,
        R.drawable.buttefly08, R.drawable.buttefly09, R.drawable.buttefly10
    };
    /**
     * The flag loop runs over this array's length but reads flagIcons[i] and countryNames[i].
     * Those arrays need at least as many entries, in the same order. Index i is also the saved
     * countW and the unlock index, so inserting an entry mid-list shifts every stored choice
     * after it.
     */
    public static final int flagImages[] = {
        R.drawable.ten_ravens, R.drawable.afghanistan, R.drawable.algeria,
        R.drawable.argentina, R.drawable.australian, R.drawable.austria, R.drawable.belgium,
        R.drawable.bolivia, R.drawable.brasil, R.drawable.cambodia, R.drawable.canada,
        R.drawable.columbia, R.drawable.costa_rica, R.drawable.croatia, R.drawable.cuba,
        R.drawable.czech, R.drawable.denmark, R.drawable.egypt, R.drawable.eu,
        R.drawable.finland, R.drawable.france, R.drawable.germany, R.drawable.greek,
        R.drawable.guinea, R.drawable.hong_kong, R.drawable.chile, R.drawable.china,
        R.drawable.india, R.drawable.indonesia, R.drawable.iran, R.drawable.ireland,
        R.drawable.israel, R.drawable.italy, R.drawable.jamaica, R.drawable.japan,
        R.drawable.kazakhstan, R.drawable.kuwait, R.drawable.lebanon, R.drawable.lithuania,
        R.drawable.macau, R.drawable.madagascar, R.drawable.malaysia, R.drawable.mali,
        R.drawable.mexico, R.drawable.mongolia, R.drawable.netherlands, R.drawable.newzeland,
        R.drawable.north_korea, R.drawable.norway, R.drawable.pakistan, R.drawable.palestine,
        R.drawable.panama, R.drawable.paraguay, R.drawable.peru, R.drawable.philippines,
        R.drawable.poland, R.drawable.portugal, R.drawable.russia, 
        R.drawable.saudiarabia, R.drawable.seychelles, R.drawable.singapore, R.drawable.slovak,
        R.drawable.south_africa, R.drawable.southkorea, R.drawable.spain, R.drawable.sweden,
        R.drawable.switzerland, R.drawable.syria, R.drawable.thailand, R.drawable.tonga,
        R.drawable.tunisia, R.drawable.turkey, R.drawable.ukraine,
        R.drawable.united_arab_emirates, R.drawable.unitedkingdom, R.drawable.uruguay,
        R.drawable.usa, R.drawable.venezuela, R.drawable.vietnam
    };
    /**
     * Assigned in the static block; flag rows draw these icons rather than flagImages, so it must
     * hold one entry per flagImages entry in the same order.
     */
    static final int flagIcons[];
    /**
     * An instance field, so each adapter gets its own copy; titles are shown verbatim on flag
     * rows, and entry i must name the drawable at flagIcons[i], e.g. index 0 pairs "10 Ravens"
     * with ten_ravens_ico.
     */
    final String countryNames[]={
        "10 Ravens", "Afghanistan", "Algeria", "Argentina", 
        "Australian", "Austria", "Belgium", "Bolivia", "Brasil", "Cambodia",
        "Canada", "Columbia", "Costa Rica", "Croatia", "Cuba", 
        "Czech Republic", "Denmark", "Egypt", "EU", "Finland",
        "France", "Germany", "Greek", "Guinea", "Hong Kong",
        "Chile", "China", "India", "Indonesia", "Iran",
        "Ireland", "Israel", "Italy", "Jamaica", "Japan", 
        "Kazakhstan", "Kuwait", "Lebanon", "Lithuania", "Macau", 
        "Madagascar", "Malaysia", "Mali", "Mexico", "Mongolia", 
        "Netherlands", "New Zeland", "North Korea", "Norway", "Pakistan", 
        "Palestine", "Panama", "Paraguay", "Peru", "Philippines", 
        "Poland", "Portugal", "Russia", "Saudi Arabia", "Seychelles", 
        "Singapore", "Slovak", "South Africa", "South Korea", "Spain", 
        "Sweden", "Switzerland", "Syria", "Thailand", "Tonga", 
        "Tunisia", "Turkey", "Ukraine", "United Arab Emirates", "United Kingdom",
        "Uruguay", "USA", "Venezuela", "Vietnam"
    };
    static {
        // The static block runs once when the class is first used, before any adapter exists, and
        // assigns each blank static final array exactly once.
        flagButterflyIcons = new int[]{
            R.drawable.flagbutterfly_alpha_01_ico, R.drawable.flagbutterfly_alpha_02_ico, R.drawable.flagbutterfly_alpha_03_ico
        }; 
        flagIcons = new int[]{
            R.drawable.ten_ravens_ico, R.drawable.afghanistan_ico, R.drawable.algeria_ico, 
            R.drawable.argentina_ico, R.drawable.australian_ico, R.drawable.austria_ico, 
            R.drawable.belgium_ico, R.drawable.bolivia_ico, R.drawable.brasil_ico, 
            R.drawable.cambodia_ico, R.drawable.canada_ico, R.drawable.columbia_ico, 
            R.drawable.costa_rica_ico, R.drawable.croatia_ico, R.drawable.cuba_ico, 
            R.drawable.czech_ico, R.drawable.denmark_ico, R.drawable.egypt_ico, 
            R.drawable.eu_ico, R.drawable.finland_ico, R.drawable.france_ico, 
            R.drawable.germany_ico, R.drawable.greek_ico, R.drawable.guinea_ico, 
            R.drawable.hong_kong_ico, R.drawable.chile_ico, R.drawable.china_ico, 
            R.drawable.india_ico, R.drawable.indonesia_ico, R.drawable.iran_ico, 
            R.drawable.ireland_ico, R.drawable.israel_ico, R.drawable.italy_ico, 
            R.drawable.jamaica_ico, R.drawable.japan_ico, R.drawable.kazakhstan_ico, 
            R.drawable.kuwait_ico, R.drawable.lebanon_ico, R.drawable.lithuania_ico, 
            R.drawable.macau_ico, R.drawable.madagascar_ico, R.drawable.malaysia_ico, 
            R.drawable.mali_ico, R.drawable.mexico_ico, R.drawable.mongolia_ico, 
            R.drawable.netherlands_ico, R.drawable.newzeland_ico, R.drawable.north_korea_ico, 
            R.drawable.norway_ico, R.drawable.pakistan_ico, R.drawable.palestine_ico, 
            R.drawable.panama_ico, R.drawable.paraguay_ico, R.drawable.peru_ico, 
            R.drawable.philippines_ico, R.drawable.poland_ico, R.drawable.portugal_ico, 
            R.drawable.russia_ico, R.drawable.saudiarabia_ico, R.drawable.seychelles_ico, 
            R.drawable.singapore_ico, R.drawable.slovak_ico, R.drawable.south_africa_ico,
            R.drawable.southkorea_ico, R.drawable.spain_ico, R.drawable.sweden_ico, 
            R.drawable.switzerland_ico, R.drawable.syria_ico, R.drawable.thailand_ico, 
            R.drawable.tonga_ico, R.drawable.tunisia_ico, R.drawable.turkey_ico, 
            R.drawable.ukraine_ico, R.drawable.united_arab_emirates_ico, R.drawable.unitedkingdom_ico, 
            R.drawable.uruguay_ico, R.drawable.usa_ico, R.drawable.venezuela_ico, 
            R.drawable.vietnam_ico
        };
    };
    Activity activity;
    /**
     * Stays null until populateItems runs, so getCount and getView depend on that call.
     */
    ArrayList items;
    /**
     * Static, so every adapter instance shares it, and the most recent constructor's activity
     * supplies the inflater used by all of them.
     */
    static LayoutInflater inflater = null;
    /**
     * Only the constructor assigns it, so one adapter always builds rows from one array and always
     * inflates one layout, which keeps recycled views matching the ids getView looks up.
     */
    int category;

    public FlagListAdapter(Activity activity, int category)
    {
        this.activity = activity;
        this.category = category;

        inflater = (LayoutInflater)this.activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE); 
    }

    /**
     * A fresh list replaces the old one on each call, and settings are read at call time, so
     * calling again after a change refreshes marks without duplicating rows.
     */
    final void populateItems()
    {
        final Resources res = this.activity.getResources();

        this.items = new ArrayList();

        // Category 22 to 25 pick a dedicated array; any other value, such as 0, falls to the
        // butterfly array in the default branch.
        switch (this.category) {
        case 24: /* butterfly sizes */
            for (int i = 0; i < FlagListAdapter.butterflySizeIcons.length; i++) {
                FlagItem item = new FlagItem(this);
                
                item.position = i + 1;
                item.locked = false;
                // lineWidth is zero-based, so a value of 1 marks the second row, titled "02"; a
                // value outside 0..2 marks no row.
                item.selected = (i == AppConfig.getSettings().lineWidth);
                item.image = res.getDrawable(FlagListAdapter.butterflySizeIcons[i]);
                this.items.add(item);
            }
            break;
        case 25: /* clock sizes */
            for (int i = 0; i < FlagListAdapter.clockSizeIcons.length; i++) {
                FlagItem item = new FlagItem(this);
                
                item.position = i + 1;
                item.locked = false;
                // quality works the same way: 0 marks the first clock size row, and out-of-range
                // values mark none.
                item.selected = (i == AppConfig.getSettings().quality);
                item.image = res.getDrawable(FlagListAdapter.clockSizeIcons[i]);
                this.items.add(item);
            }
            break;
        case 23: /* flag butterflies */
            for (int i = 0; i < FlagListAdapter.flagButterflyIcons.length; i++) {
                FlagItem item = new FlagItem(this);
                
                item.position = i + 1;
                item.locked = false;
                // countX is matched against the icon index; these rows are never locked.
                item.selected = (i == AppConfig.getSettings().countX);
                item.image = res.getDrawable(FlagListAdapter.flagButterflyIcons[i]);
                this.items.add(item);
            }
            break;
        case 22: /* flags */
            // The bound comes from flagImages, while the body indexes countryNames and flagIcons,
            // so all three must stay at least this long and aligned.
            for (int i = 0; i < FlagListAdapter.flagImages.length; i++) {
                FlagItem item = new FlagItem(this);
                
                // Only flag rows get a title; rows from other categories keep a null title, and
                // getView shows their number instead.
                item.title = this.countryNames[i];
                item.position = i + 1;
                // The first argument is 1 here and 0 for butterfly rows, and the zero-based index
                // i is passed as is, so moving a flag changes which entry an unlock applies to.
                item.locked = !AppConfig.isThemeUnlocked(1, i);
                // countW holds the chosen flag's index, so the flag at that position in all three
                // parallel arrays gets the mark.
                item.selected = (i == AppConfig.getSettings().countW); 
                item.image = res.getDrawable(FlagListAdapter.flagIcons[i]);
                this.items.add(item);
            }
            break;
        // Reached for every category outside 22 to 25, so an unexpected code silently shows
        // butterflies rather than failing.
        default: /* buttefly mode */
            for (int i = 0; i < FlagListAdapter.butterflyImages.length; i++) {
                FlagItem item = new FlagItem(this);
                
                item.position = i + 1;
                // isThemeUnlocked(0, i) decides the lock icon; the same index i is compared with
                // countV for the selection mark.
                item.locked = !AppConfig.isThemeUnlocked(0, i);
                item.selected = (i == AppConfig.getSettings().countV);
                item.image = res.getDrawable(FlagListAdapter.butterflyImages[i]);
                this.items.add(item);
            }
            break;
        }
    };

    /**
     * Throws if populateItems has not yet assigned items.
     */
    final public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the position itself, boxed as an Integer, not the FlagItem; callers wanting the item
     * must read items.
     */
    final public Object getItem(int position) {
        return position;
    }

    final public long getItemId(int position) {
        return position;
    }

    /**
     * The category decides the layout, so a recycled convertView always comes from the same layout
     * and the findViewById lookups find their views.
     */
    final public View getView(int position, View convertView, ViewGroup parent) {
        switch (this.category) {
        case 22:{
          if (convertView == null) {
              // Category 22 uses list_row2, whose btf2 ids differ from list_row1's, so the two
              // branches cannot share lookups.
              convertView = FlagListAdapter.inflater.inflate(R.layout.list_row2, null);
          }
          final ImageView thumb = (ImageView)convertView.findViewById(R.id.btf2_list_row_image);
          final TextView title = (TextView)convertView.findViewById(R.id.btf2_list_row_title);
          final ImageView lock = (ImageView)convertView.findViewById(R.id.btf2_list_row_lock);
          final ImageView mark = (ImageView)convertView.findViewById(R.id.btf2_list_row_mark);
          final FlagItem item = (FlagItem)this.items.get(position);
          
          // Flag rows show the country name from countryNames instead of a number.
          title.setText(item.title);
          thumb.setImageDrawable(item.image);
          lock.setVisibility(item.locked ? View.VISIBLE: View.INVISIBLE);
          mark.setVisibility(item.selected ? View.VISIBLE: View.INVISIBLE);
        }
        break;
    // Categories 23, 24 and 25 fall through to default and share the numbered list_row1 layout
    // with butterfly rows.
    case 23:
    case 24:
    case 25:
    default:{
          if (convertView == null) {
              convertView = FlagListAdapter.inflater.inflate(R.layout.list_row1, null);
          }
          final ImageView thumb = (ImageView)convertView.findViewById(R.id.list_row1_image);
          final TextView title = (TextView)convertView.findViewById(R.id.list_row1_title);
          final ImageView lock = (ImageView)convertView.findViewById(R.id.list_row1_lock);
          final ImageView mark = (ImageView)convertView.findViewById(R.id.list_row1_mark);
          final FlagItem item = (FlagItem)this.items.get(position);
  
          // Numbered rows show the one-based position padded to two digits, so index 0 reads "01".
          title.setText(String.format("%02d", item.position));
          thumb.setImageDrawable(item.image);
          lock.setVisibility(item.locked ? View.VISIBLE: View.INVISIBLE);
          mark.setVisibility(item.selected ? View.VISIBLE: View.INVISIBLE);
          }
          break;
        }
        // Returns the recycled or newly inflated row after either branch has filled it.
        return convertView;
    };
}
