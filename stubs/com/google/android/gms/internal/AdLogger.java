/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

import android.util.Log;

/** Logs an ad error code. */
public final class AdLogger {

  public static void log(int code) {
    Log.w("Ads", "ad service error " + code);
  }
}
