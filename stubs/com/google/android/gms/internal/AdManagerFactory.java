/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

import android.content.Context;

/** Makes the ad manager of one ad slot. */
public final class AdManagerFactory {

  public static AdManager create(Context context, AdSizeInfo size, String adUnitId, AdapterCreator adapterCreator) {
    return new AdManager();
  }
}
