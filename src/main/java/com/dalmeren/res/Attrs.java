/*
 * Integer resource identifiers for preference and icon attributes, kept as named constants. The
 * values are opaque and used only to match resources.
 */
package com.dalmeren.res;

// =================================================================================================
//
//	CLASS Attrs
//
// =================================================================================================


public final class Attrs
{

	public static final int icon_check_pref = 16842752;
	public static final int iconpref = 16842753;
	public static final int icon = 2131296309;
}
