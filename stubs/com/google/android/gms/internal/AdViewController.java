/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.purchase.InAppPurchaseListener;

/** The state behind one AdView. */
public final class AdViewController {

  public AdManager adManager;
  public AdSize[] adSizes;
  public String adUnitId;
  public final AdView adView;
  public final AdapterCreator adapterCreator = new AdapterCreator();
  public AdListener adListener;
  public Object eventListener;
  public InAppPurchaseListener inAppPurchaseListener;
  public Object playStorePurchaseListener;
  public String purchaseKey;

  public AdViewController(AdView adView) {
    this.adView = adView;
  }

  public AdSize getAdSize() {
    return adSizes != null ? adSizes[0] : null;
  }
}
