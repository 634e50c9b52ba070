package com.tallevan.myflower;

/**
 * Texture sizes by index for PostProcessRenderer.allocTexture: index i is 2^i pixels, up to the
 * 2048 that the post-process buffers are capped at.
 */
final class SizeTables {
	static final int[] widths = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};
	static final int[] heights = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};
}
