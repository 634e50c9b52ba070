/*
 * Named integer identifiers for two colour resources, used only as lookup keys.
 */
package com.dalmeren.res;

public final class Colors
{
	public static final int tl_copy_fs = 2131034205;
	public static final int tl_copy_vs = 2131034206;
}
