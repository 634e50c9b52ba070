/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.purchase.InAppPurchaseListener;

/** The state behind one InterstitialAd. */
public final class InterstitialController {

  public AdManager adManager;
  public String adUnitId;
  public final Context context;
  public final AdapterCreator adapterCreator = new AdapterCreator();
  public AdListener adListener;
  public Object eventListener;
  public InAppPurchaseListener inAppPurchaseListener;
  public Object playStorePurchaseListener;
  public String purchaseKey;

  public InterstitialController(Context context) {
    this.context = context;
  }

  public void checkState(String method) {
    if (adManager == null) {
      throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before " + method + " is called.");
    }
  }

  /** No interstitial is ever served here. */
  public boolean isLoaded() {
    return false;
  }
}
