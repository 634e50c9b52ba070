/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdListener: the callbacks
 * that the app overrides, each doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

  public AdListener() {
  }

  public void a() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
