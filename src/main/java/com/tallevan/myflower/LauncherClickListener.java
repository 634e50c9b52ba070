/*
 * Handles the choice made in LauncherDialog for the row ActConfig last stored in selectedItem.
 * Item 0 reopens the app list for that row; any other item clears the row's stored name.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class LauncherClickListener implements android.content.DialogInterface.OnClickListener {

	final LauncherDialog dialog;
	private final ActConfig activity;

	LauncherClickListener(LauncherDialog dialog, ActConfig context) {
		this.dialog = dialog;
		activity = context;
	}

	public final void onClick(DialogInterface idialog, int which) {

		if (which == 0) {
			AppListDialog d = AppListDialog.newInstance(activity.selectedItem);
			d.show(activity.getFragmentManager(), "DlgAppList");
		} else {
			AppConfig.getSettings().names[activity.selectedItem] = null;
			// Each clear also increments launcherChanges, so the counter records the change.
			AppConfig.getSettings().launcherChanges++;
		}
	}
}
