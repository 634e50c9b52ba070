/*
 * Lists the launchable installed apps in an Android list view. loadApps asks the PackageManager
 * for every installed application and keeps only those that have a launch intent. It fills one
 * AppEntry per app and sorts the list by label. getCount and getView then read that list, so
 * loadApps must run before the adapter is queried.
 */
package com.tallevan.myflower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppListAdapter extends BaseAdapter {

	Activity activity;
	ArrayList entries;
	/**
	 * Static, so all adapters share one inflater, and each constructor replaces it with one from
	 * its own activity.
	 */
	static LayoutInflater inflater = null;

	public AppListAdapter(Activity _activity) {
		activity = _activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void loadApps() {
		// We get the list of all installed apps here

		entries = new ArrayList<AppEntry>();
		PackageManager packagemanager = activity.getPackageManager();

		List<ApplicationInfo> allAppList = packagemanager
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo appInfo : allAppList) {

			// A null launch intent means the package has no entry point to start, so it is left
			// out of the list.
			Intent i = packagemanager.getLaunchIntentForPackage(appInfo.packageName);
			if(i != null){
				AppEntry entry = new AppEntry(this);
				entry.label = appInfo.loadLabel(packagemanager).toString();
				// The null default keeps a missing description as null rather than the text
				// "null".
				entry.description = java.util.Objects.toString(appInfo.loadDescription(packagemanager), null);
				entry.icon = appInfo.loadIcon(packagemanager);
				entry.packageName = appInfo.packageName;
				entries.add(entry);
			}
			
		}
		// Sort by label; an entry whose label is null compares equal to every other entry.
		Collections.sort(entries, new AppNameComparator(this));
	}

	public int getCount() {
		return entries.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Reuse the recycled row when one is passed in, and inflate a new row only otherwise.
		if (convertView == null)
			vi = inflater.inflate(R.layout.app_list_row, null);

		TextView title = (TextView) vi.findViewById(R.id.app_list_row_title);
		TextView description = (TextView) vi
				.findViewById(R.id.app_list_row_description);
		ImageView image = (ImageView) vi.findViewById(R.id.app_list_row_image);
		ImageView mark = (ImageView) vi.findViewById(R.id.app_list_row_mark);

		AppEntry entry = (AppEntry) entries.get(position);

		title.setText(entry.label);
		description.setText(entry.description);
		image.setImageDrawable(entry.icon);
		
		// The mark image is hidden on every row this method produces.
		mark.setVisibility(View.INVISIBLE);
		
		return vi;
		
		
	}
}
