/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

/** One ad request, built from the builder's options. */
public final class AdRequestData {

  public static final String VERSION = "none";

  private final AdRequestParams params;

  public AdRequestData(AdRequestParams params) {
    this.params = params;
  }

  public AdRequestParams getRequestInfo() {
    return params;
  }
}
