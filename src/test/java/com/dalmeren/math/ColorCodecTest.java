/*
 * Decodes a stored preset into a Color, then round-trips an ARGB colour through format and
 * setFromLookup.
 */
package com.dalmeren.math;

import static org.junit.Assert.assertEquals;

import com.telrezo.tools.IntStringCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A preset colour is stored as five base-85 digits of its ABGR value. */
@RunWith(RobolectricTestRunner.class)
public class ColorCodecTest {

	@Test
	public void presetColourDecodesAndEncodesBack() {
		IntStringCodec codec = new IntStringCodec();
		Color c = new Color();
		c.setFromLookup(codec, "am2x'", 0);
		assertEquals(0xFFFFFFFF, c.toAbgr());

		c.setFromArgb(0xFF102030);
		Color back = new Color();
		back.setFromLookup(codec, c.format(codec), 0);
		assertEquals(c.toAbgr(), back.toAbgr());
		// 0xFF102030 has blue 0x30, which rgba[2] holds as 0x30 / 255, about 0.188.
		assertEquals(0x30 / 255f, back.rgba[2], 0.01f);
	}
}
