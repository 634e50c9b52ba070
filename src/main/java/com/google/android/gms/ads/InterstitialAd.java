/*
 * Full-screen counterpart of AdView with no view handling. The unit ID and the listeners are
 * stored in a shared InterstitialController, and the first loadAd builds the ad manager from them,
 * replaying any stored listeners. show has the controller check its state before telling the
 * manager to display the ad. Remote failures are logged and not thrown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.AdListenerWrapper;
import com.google.android.gms.internal.AdLogger;
import com.google.android.gms.internal.AdManager;
import com.google.android.gms.internal.AdManagerFactory;
import com.google.android.gms.internal.AdRequestConverter;
import com.google.android.gms.internal.AdRequestData;
import com.google.android.gms.internal.AdSizeInfo;
import com.google.android.gms.internal.EventListenerWrapper;
import com.google.android.gms.internal.InterstitialController;
import com.google.android.gms.internal.PlayStorePurchaseWrapper;
import com.google.android.gms.internal.PurchaseListenerWrapper;

public final class InterstitialAd {

  private final InterstitialController controller;

  public InterstitialAd(Context context) {
    this.controller = new InterstitialController(context);
  }

  /**
   * Stored for the first load and pushed at once to any existing manager; null clears it there.
   */
  public final void setAdListener(AdListener adListener) {
    InterstitialController controller = this.controller;
    try {
      controller.adListener = adListener;
      if (controller.adManager != null) {
        controller.adManager.setAdListener(adListener != null ? new AdListenerWrapper(adListener) : null);
      }
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
  }

  public final void loadAd(AdRequest adRequest) {
    InterstitialController controller = this.controller;
    AdRequestData request = adRequest.getRequest();
    try {
      // The manager is built on the first load only; if the unit ID is missing, checkState is
      // called first with the name of the calling method.
      if (controller.adManager == null) {
        if (controller.adUnitId == null) {
          controller.checkState("loadAd");
        }
        // No size is ever set on this class, so a default AdSizeInfo is passed.
        controller.adManager = AdManagerFactory.create(controller.context, new AdSizeInfo(), controller.adUnitId,
            controller.adapterCreator);
        if (controller.adListener != null) {
          controller.adManager.setAdListener(new AdListenerWrapper(controller.adListener));
        }
        if (controller.eventListener != null) {
          controller.adManager.setEventListener(new EventListenerWrapper(controller.eventListener));
        }
        if (controller.inAppPurchaseListener != null) {
          controller.adManager.setInAppPurchaseListener(new PurchaseListenerWrapper(controller.inAppPurchaseListener));
        }
        if (controller.playStorePurchaseListener != null) {
          controller.adManager.setPlayStorePurchaseParams(
              new PlayStorePurchaseWrapper(controller.playStorePurchaseListener), controller.purchaseKey);
        }
      }
      AdManager adManager = controller.adManager;
      // As in AdView, request info is recorded only when the manager accepts the load.
      if (adManager.loadAd(AdRequestConverter.convert(controller.context, request))) {
        controller.adapterCreator.setRequestInfo(request.getRequestInfo());
      }
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
  }

  /**
   * Write-once: a second call throws, because the ID is read only when the manager is created.
   */
  public final void setAdUnitId(String adUnit) {
    InterstitialController controller = this.controller;
    if (controller.adUnitId != null) {
      throw new IllegalStateException("The ad unit ID can only be set once on InterstitialAd.");
    }
    controller.adUnitId = adUnit;
  }

  public final boolean isLoaded() { return controller.isLoaded(); }

  public final void show() {
    InterstitialController controller = this.controller;
    try {
      // State is checked before the manager created by loadAd is asked to display the ad.
      controller.checkState("show");
      controller.adManager.showInterstitial();
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
  }

}
