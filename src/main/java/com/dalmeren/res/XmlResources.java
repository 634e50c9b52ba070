/*
 * Named integer identifiers for three XML preference resources. Code passes these values where a
 * resource identifier is required.
 */
package com.dalmeren.res;

// =================================================================================================
//
//	CLASS XmlResources
//
// =================================================================================================



public final class XmlResources
{
	public static final int icon_checkbox_preference = 2130903045;
	public static final int icon_preference_screen = 2130903047;
	public static final int my_list_preference = 2130903052;
}
