package com.dalmeren.math;

import com.telrezo.tools.IntStringCodec;
import com.telrezo.tools.MathUtils;

/**
 * A color representation.
 */

public final class Color {
	/** RGBA data in interval [0.0 .. 1.0] */
	public float[] rgba = new float[4];
	static float[] tmpRgba = new float[4];

	/** Constructor, sets red, green, blue and alpha to 1.0 */
	public Color() {
		rgba[0] = 1.0f;
		rgba[1] = 1.0f;
		rgba[2] = 1.0f;
		rgba[3] = 1.0f;
	}

	/**
	 * Constructor.
	 * 
	 * @param r
	 *            red value in range 0.0 to 1.0
	 * @param g
	 *            green value in range 0.0 to 1.0
	 * @param b
	 *            blue value in range 0.0 to 1.0
	 */
	public Color(float r, float g, float b) {
		rgba[0] = r;
		rgba[1] = g;
		rgba[2] = b;
		rgba[3] = 1.0f;
	}

	/**
	 * Constructor.
	 * 
	 * @param r
	 *            red value in range 0.0 to 1.0
	 * @param g
	 *            green value in range 0.0 to 1.0
	 * @param b
	 *            blue value in range 0.0 to 1.0
	 * @param a
	 *            alpha value in range 0.0 to 1.0
	 */
	public Color(final float r, final float g, final float b, final float a) {
		rgba[0] = r;
		rgba[1] = g;
		rgba[2] = b;
		rgba[3] = a;
	}

	/**
	 * Hue in degrees, saturation and value in percent, all clamped; alpha is untouched. Example:
	 * hue 60, value 50, saturation 50: (1, 1, 0) scales to (0.5, 0.5, 0), then 0.5 * rgb + 0.25
	 * gives (0.5, 0.5, 0.25).
	 */
	public static void setFromHsv(float hue, float saturation, float value,
			Color out) {
		value = MathUtils.clamp(value * 0.01f, 0.0f, 1.0f);
		if (saturation <= 0.0f) { // zero saturation: gray of the given value
			out.setGray(value);
		} else {
			hue = MathUtils
					.clamp(hue, 0.0f, 360.0f); /* hue in degrees [0..360] */
			final float inv_60 = 1.0f / 60.0f;
			// Each channel is a triangle over hue, clamped below; hue 60 gives c0 1, c1 1, c2 -1
			// which becomes 0.
			float c0 = hue < 180.0f ? 2.0f - inv_60 * hue : inv_60 * hue - 4.0f;
			float c1 = hue < 120.0f ? inv_60 * hue : 4.0f - inv_60 * hue;
			float c2 = hue < 240.0f ? inv_60 * hue - 2.0f : 6.0f - inv_60
					* hue;
			out.rgba[0] = MathUtils.clamp(c0, 0.0f, 1.0f);
			out.rgba[1] = MathUtils.clamp(c1, 0.0f, 1.0f);
			out.rgba[2] = MathUtils.clamp(c2, 0.0f, 1.0f);
			out.scaleRgb(value);
			saturation = Math.min(0.01f * saturation, 1.0f);
			// Saturation 100 turns this into 0, so neither branch runs and the pure scaled hue
			// remains.
			saturation = 1.0f - saturation;
			if (saturation >= 1.0f)
				out.setGray(value);
			else if (saturation > 0.0f) {
				saturation = 1.0f - saturation;
				value *= 1.0f - saturation;
				for (int i = 0; i < 3; ++i) {
					out.rgba[i] = saturation * out.rgba[i] + value;
				}
			}
		}
	}

	/**
	 * Hue in [0..1], clamped; red peaks at 0 and 1, green at 1/3, blue at 2/3. Example: 0.5 gives
	 * (0, 1, 1).
	 */
	public static void hueToRgb(float hue, float[] rgb) {
		hue = MathUtils.clamp01(hue);
		float R;
		float G;
		float B;
		if (hue < 1.0f / 3.0f) {
			G = 6f * hue;
		} else {
			G = 4f - 6f * hue;
		}
		if (hue < 2.0f / 3.0f) {
			B = 6f * hue - 2f;
		} else {
			B = 6f - 6f * hue;
		}
		if (hue < 0.5f) {
			R = 2f - 6f * hue;
		} else {
			R = 6f * hue - 4f;
		}
		rgb[0] = MathUtils.clamp01(R);
		rgb[1] = MathUtils.clamp01(G);
		rgb[2] = MathUtils.clamp01(B);
	}

	/**
	 * Create color. Linear interpolation from color a to color b using value t
	 * as interpolation range: 0 = a, 1 = b.
	 */

	public static void lerp(final Color result, final Color a, final Color b,
			final float t) {
		if (t <= 0) {
			result.copyFrom(a);
		} else if (t >= 1) {
			result.copyFrom(b);
		} else {
			float omt = 1.0f - t;
			result.rgba[0] = a.rgba[0] * omt + b.rgba[0] * t;
			result.rgba[1] = a.rgba[1] * omt + b.rgba[1] * t;
			result.rgba[2] = a.rgba[2] * omt + b.rgba[2] * t;
			result.rgba[3] = a.rgba[3] * omt + b.rgba[3] * t;
		}
	}

	/**
	 * Output hue is in [0..1), not degrees; saturation is delta / max, value is max. Gray gives
	 * hue 0, and a max below 0.0001 gives saturation 0. Example: (1, 0, 0.5) gives K 5.5, hue
	 * about 0.917.
	 */
	public static void rgbToHsv(float[] rgbColor, float[] hsv) {
		final float R = rgbColor[0];
		final float G = rgbColor[1];
		final float B = rgbColor[2];
		float K = 0.f;
		float c_max = Math.max(Math.max(R, G), B);
		float c_min = Math.min(Math.min(R, G), B);
		float c_dt = c_max - c_min;
		if (c_dt > 0.f) {
			if (c_max == R) {
				// Adding 6 when G < B keeps red-sector hues non-negative.
				K = (G < B ? 6.f : 0.0f) + (G - B) / c_dt;
			} else {
				if (c_max == G) {
					K = 2.f + (B - R) / c_dt;
				} else {
					K = 4.f + (R - G) / c_dt;
				}
			}
			K *= (1.f / 6.f);
		}
		hsv[0] = K;
		float maxValue = Math.max(Math.max(rgbColor[0], rgbColor[1]),
				rgbColor[2]);
		float minValue = Math.min(Math.min(rgbColor[0], rgbColor[1]),
				rgbColor[2]);
		float delta = maxValue - minValue;
		final float RGB_EPSILON = 0.0001f;
		hsv[1] = maxValue < RGB_EPSILON ? 0.0f : delta / maxValue;
		hsv[2] = maxValue;
	}

	/** Set Color to gray of given intensity. */
	private final void setGray(final float i) {
		rgba[0] = rgba[1] = rgba[2] = i;
	}

	/**
	 * Uses the [0..1] ranges of rgbToHsv: each channel is v * (1 - s + s * c). Shares static
	 * tmpRgba, so calls must not overlap across threads.
	 */
	public static void hsvToRgb(float[] hsv, float[] rgb) {
		final float h = hsv[0];
		final float s = hsv[1];
		final float v = hsv[2];
		final float RGB_EPSILON = 0.0001f;
		if (s <= RGB_EPSILON) {
			rgb[0] = v;
			rgb[1] = v;
			rgb[2] = v;
		} else {
			hueToRgb(h, tmpRgba);
			for (int i = 0; i < 3; ++i) {
				final float c = tmpRgba[i];
				rgb[i] = (c * v - v) * s + v;
			}
		}
	}

	/**
	 * The 0.002 bias before truncation makes 0.5 give 128 instead of 127. NaN fails both tests and
	 * becomes 255.
	 */
	static private int toChannel(float a) {
		if (a <= 0.0f)
			return 0;
		if (a < 1.0f)
			return (int) ((a + 0.002f) * 255.0f);
		return 255;
	}

	public final String format(final IntStringCodec codec) {
		return codec.encodeInt(toAbgr());
	}

	/** Set default intensity values. */
	public final void setDefaults() {
		rgba[0] = 1.0f;
		rgba[1] = 0.9f;
		rgba[2] = 0.8f;
		rgba[3] = 0.7f;
	}

	/** Scale color with factor r */
	public final void scaleRgb(float r) {
		rgba[0] *= r;
		rgba[1] *= r;
		rgba[2] *= r;
	}

	public final void setFromAbgr(int co) {
		// div is about 1/255, so byte 255 maps to about 1.0.
		float div = 0.00392157f;

		rgba[0] = (co & 255) * div;
		rgba[1] = ((co & (255 << 8)) >>> 8) * div;
		rgba[2] = ((co & (255 << 16)) >>> 16) * div;
		// The unsigned shift keeps alpha, held in bit 31, from sign extension.
		rgba[3] = ((co & (255 << 24)) >>> 24) * div;
	}

	public final void copyFrom(final Color c) {
		rgba[0] = c.rgba[0];
		rgba[1] = c.rgba[1];
		rgba[2] = c.rgba[2];
		rgba[3] = c.rgba[3];
	}

	public final void setFromLookup(final IntStringCodec codec,
			final String hashkey, final int defaultValue) {
		setFromAbgr(codec.decodeInt(hashkey, defaultValue));
	}

	/**
	 * Red in the low byte, alpha in the high byte, matching setFromAbgr; format encodes this
	 * value.
	 */
	public final int toAbgr() {
		return toChannel(rgba[0]) | (toChannel(rgba[1]) << 8)
				| (toChannel(rgba[2]) << 16) | (toChannel(rgba[3]) << 24);
	}

	/**
	 * Set from AARRGGBB.
	 * 
	 * @param co
	 *            colour
	 */
	public final void setFromArgb(final int co) {
		float div = 0.00392157f;

		rgba[0] = ((co & (255 << 16)) >>> 16) * div;
		rgba[1] = ((co & (255 << 8)) >>> 8) * div;
		rgba[2] = (co & 255) * div;

		rgba[3] = ((co & (255 << 24)) >>> 24) * div;
	}

	/**
	 * Integer representation of color channel values. The interval for r, g, b
	 * is [0, 255].
	 * 
	 * @return Integer representation of color.
	 * 
	 */
	public final int toArgb() {
		// Blue in the low byte and red in bits 16-23, matching setFromArgb.
		return toChannel(rgba[2]) | (toChannel(rgba[1]) << 8)
				| (toChannel(rgba[0]) << 16) | (toChannel(rgba[3]) << 24);
	}

	/** Create string representation of color. */
	@Override
	public final String toString() {
		return "[ " + rgba[0] + ", " + rgba[1] + ", " + rgba[2] + ", "
				+ rgba[3] + " ]; ";
	}
}
