/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

import android.content.Context;

/** Turns a request into what the ad manager loads; with no service, the request itself. */
public final class AdRequestConverter {

  public static AdRequestData convert(Context context, AdRequestData request) {
    return request;
  }
}
