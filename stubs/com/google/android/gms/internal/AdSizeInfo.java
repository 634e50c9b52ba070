/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

/** The sizes an ad slot takes (none for an interstitial). */
public final class AdSizeInfo {

  public AdSizeInfo(Context context, AdSize[] sizes) {
  }

  public AdSizeInfo() {
  }
}
