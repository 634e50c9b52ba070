package com.tallevan.myflower;

import android.graphics.drawable.Drawable;

/**
 * Data structure to hold information regarding an application which is
 * installed.
 */
public final class AppEntry {
	String label; // store the application label
	Drawable icon; // store the application icon
	String description; // store the application description
	String packageName; // store the package name

	/**
	 * The adapter that created this entry. description may be null when the app declares none.
	 */
	final AppListAdapter adapter;

	public AppEntry(AppListAdapter adapter2) {
		adapter = adapter2;
	}
}
