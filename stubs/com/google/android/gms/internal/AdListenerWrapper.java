/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;

/** Carries the app's AdListener to the ad manager. */
public final class AdListenerWrapper {

  public AdListenerWrapper(AdListener listener) {
  }
}
