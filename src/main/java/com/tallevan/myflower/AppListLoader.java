/*
 * Runs on a worker thread: it fills the adapter with loadApps(), then posts AppListUpdater to the
 * activity's UI thread, since views may only be changed there.
 */
package com.tallevan.myflower;

final class AppListLoader implements Runnable {
	final AppListDialog owner;
	private final AppListAdapter adapter;
	private final ActConfig activity;

	AppListLoader(AppListDialog owner, AppListAdapter adapter, ActConfig activity) {
		this.owner = owner;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public final void run() {
		adapter.loadApps();

		activity.runOnUiThread(new AppListUpdater(this, adapter));
	}
}
