/*
 * Attribute identifiers for IconPreference, together with the positions of its entries in that
 * array.
 */
package com.dalmeren.res;

public final class Styleables
{
	public static final int[] IconPreference = new int[] {
			2130772000, 2130772001 };
	/**
	 * Index 0 picks the array's first entry and index 1 its second.
	 */
	public static final int IconPreference_icon = 0;
	public static final int IconPreference_summary = 1;
}
