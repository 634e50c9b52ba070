/*
 * Runs on the UI thread after loading ends: it hides the progress bar, shows the select-from-list
 * prompt and attaches the now-filled adapter to the dialog's ListView.
 */
package com.tallevan.myflower;

import android.view.View;

final class AppListUpdater implements Runnable {
	final AppListLoader loader;
	private final AppListAdapter adapter;

	AppListUpdater(AppListLoader loader, AppListAdapter adapter) {
		this.loader = loader;
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		this.loader.owner.progressBar.setVisibility(View.GONE);
		this.loader.owner.statusText.setText(R.string.d_select_from_list);

		this.loader.owner.listView.setAdapter(this.adapter);
	}
}
