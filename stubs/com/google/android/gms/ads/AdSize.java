/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdSize: only the banner size
 * that the app asks for, in density-independent pixels.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {

  /** The standard banner, 320 x 50 dp. */
  public static final AdSize BANNER = new AdSize(320, 50);

  private final int width;
  private final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidthInPixels(Context context) {
    return Math.round(width * context.getResources().getDisplayMetrics().density);
  }

  public int getHeightInPixels(Context context) {
    return Math.round(height * context.getResources().getDisplayMetrics().density);
  }
}
