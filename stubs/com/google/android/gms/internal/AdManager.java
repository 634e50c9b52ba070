/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.wrapper.WrappedObject;

/**
 * The ad manager of one slot. It has no ad to show: it gives no view, so an AdView stays an empty
 * box of its ad size, and every load fails with "no fill", which the listener (if any) is told.
 */
public final class AdManager {

  /** AdRequest.ERROR_CODE_NO_FILL. */
  static final int NO_FILL = 3;

  private AdListenerWrapper adListener;

  public void pause() throws RemoteException {
  }

  public void resume() throws RemoteException {
  }

  public void destroy() throws RemoteException {
    adListener = null;
  }

  public WrappedObject getView() throws RemoteException {
    return null;
  }

  public boolean loadAd(AdRequestData request) throws RemoteException {
    if (adListener != null) {
      adListener.listener.onAdFailedToLoad(NO_FILL);
    }
    return false;
  }

  public void setAdListener(AdListenerWrapper adListener) throws RemoteException {
    this.adListener = adListener;
  }

  public void setEventListener(EventListenerWrapper eventListener) throws RemoteException {
  }

  public void setInAppPurchaseListener(PurchaseListenerWrapper purchaseListener) throws RemoteException {
  }

  public void setPlayStorePurchaseParams(PlayStorePurchaseWrapper purchaseListener, String key) throws RemoteException {
  }

  public void setAdSize(AdSizeInfo size) throws RemoteException {
  }

  public void showInterstitial() throws RemoteException {
  }
}
