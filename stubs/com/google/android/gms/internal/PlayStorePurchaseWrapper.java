/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

/** Carries a Play Store purchase listener to the ad manager. */
public final class PlayStorePurchaseWrapper {

  public PlayStorePurchaseWrapper(Object purchaseListener) {
  }
}
