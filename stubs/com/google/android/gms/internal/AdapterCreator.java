/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

/** Mediation adapters' source; with no ad service there are none. */
public final class AdapterCreator {

  public void setRequestInfo(AdRequestParams requestInfo) {
  }
}
