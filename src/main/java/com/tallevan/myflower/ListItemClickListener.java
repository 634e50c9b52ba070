/*
 * Writes the list entry the user picked into the current settings and closes the list.
 */
package com.tallevan.myflower;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the item picked in the list screen and closes it.
 */

final class ListItemClickListener implements AdapterView.OnItemClickListener {

    final ActListView list;

    ListItemClickListener(ActListView activity) {
        list = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i;
        // Mode 11 sets the launcher app name at initialSelection, and modes 21 to 23 set a
        // butterfly index.
        switch (list.listMode) {
            case 11: {
                i = list.initialSelection;
                AppConfig.getSettings().names[i]= ((AppEntry) (list.appAdapter.entries.get(position))).packageName;
                AppConfig.getSettings().launcherChanges++;
                list.finish();
            }
            break;
            case 21: {
                AppConfig.getSettings().countV = position;
                // A new choice in mode 21 also resets opacity, which is stored under the hue key,
                // to 0.
                AppConfig.getSettings().opacity = 0;
                list.finish();
            }
            break;
            case 22: {
                AppConfig.getSettings().countW = position;
                list.finish();
            }
            break;
            case 23: {
                AppConfig.getSettings().countX = position;
                list.finish();
            }
            break;
        }
        // Every mode saves, including any unmatched mode that does not close the list.
        AppConfig.saveAll();
    }
}
