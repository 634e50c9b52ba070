/*
 * Orders AppEntry objects by label for the adapter's sort.
 */
package com.tallevan.myflower;

import java.util.Comparator;

/**
 * Sort the list by application name.
 */
public final class AppNameComparator implements Comparator {
	final AppListAdapter adapter;

	public AppNameComparator(AppListAdapter adapter2) {
		adapter = adapter2;
	}

	/**
	 * Uses String.compareTo, so ordering is case-sensitive; a null entry or label returns 0.
	 */
	public int compare(Object object1, Object object2) {
		AppEntry entry1 = (AppEntry) object1;
		AppEntry entry2 = (AppEntry) object2;
		if (entry1 == null || entry2 == null
				|| entry1.label == null || entry2.label == null) {
			return 0;
		}

		return entry1.label.compareTo(entry2.label);
	}
}
