/*
 * Named integer identifiers for drawable resources, covering a launcher icon, an action icon, seek
 * thumbs, slider pieces and toggle images. Each value is only a lookup key, and related images get
 * neighbouring values.
 */
package com.dalmeren.res;

// =================================================================================================
//
//	CLASS Drawables
//
// =================================================================================================


public final class Drawables
{
	public static final int ic_action_search = 2130837742;
	public static final int ic_launcher = 2130837743;
	/**
	 * The seek, slider and toggle groups come in variants whose names differ only by suffix.
	 */
	public static final int seek_thumb_d = 2130837866;
	public static final int seek_thumb_h = 2130837867;
	public static final int seek_thumb_n = 2130837868;
	public static final int slider_l_h = 2130837879;
	public static final int slider_l_n = 2130837880;
	public static final int slider_m_h = 2130837881;
	public static final int slider_m_n = 2130837882;
	public static final int slider_r_h = 2130837883;
	public static final int slider_r_n = 2130837884;
	public static final int toggle_01a = 2130837904;
	public static final int toggle_01b = 2130837905;
	public static final int toggle_01c = 2130837906;
	public static final int toggle_01d = 2130837907;
	public static final int toggle_default = 2130837908;
}
