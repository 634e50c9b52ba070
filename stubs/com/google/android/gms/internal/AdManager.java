/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

import com.google.android.gms.wrapper.WrappedObject;

/**
 * The ad manager of one slot. It has no ad to show: it gives no view, so an AdView stays an empty
 * box of its ad size, and no load is accepted.
 */
public final class AdManager {

  public void pause() throws RemoteException {
  }

  public void resume() throws RemoteException {
  }

  public void destroy() throws RemoteException {
  }

  public WrappedObject getView() throws RemoteException {
    return null;
  }

  public boolean loadAd(AdRequestData request) throws RemoteException {
    return false;
  }

  public void setAdListener(AdListenerWrapper adListener) throws RemoteException {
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
