/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

/** Mediation adapters' source; it keeps the info of the last accepted request. */
public final class AdapterCreator {

  AdRequestParams requestInfo;

  public void setRequestInfo(AdRequestParams requestInfo) {
    this.requestInfo = requestInfo;
  }
}
