/*
 * Handles a tap in the app-picker list: the tapped entry's package name goes into the settings
 * names slot the dialog was opened for, launcherChanges goes up by one, and the dialog closes.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class AppListClickListener implements AdapterView.OnItemClickListener {
	final AppListDialog owner;
	private final AppListAdapter adapter;
	private final AlertDialog dialog;

	AppListClickListener(AppListDialog owner, AppListAdapter adapter, AlertDialog dialog) {
		this.owner = owner;
		this.adapter = adapter;
		this.dialog = dialog;
    }

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The position indexes adapter.entries, which is the same list the ListView shows.
		AppConfig.getSettings().names[this.owner.slotIndex] = ((AppEntry) this.adapter.entries.get(position)).packageName;
		
		AppConfig.getSettings().launcherChanges++;
		
		dialog.dismiss();
	}
}
