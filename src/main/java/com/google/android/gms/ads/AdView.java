/*
 * A view group that hosts one ad. Callers set the ad size and ad unit ID once, may attach
 * listeners, and then call loadAd. On its first call loadAd builds the remote ad manager through
 * AdManagerFactory and adds the manager's view as this group's child. All state lives in the
 * shared AdViewController, so settings made before the first load are stored and replayed onto the
 * new manager, while later ones are forwarded at once. Every RemoteException is logged and
 * swallowed rather than thrown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.purchase.InAppPurchaseListener;
import com.google.android.gms.internal.AdListenerWrapper;
import com.google.android.gms.internal.AdLogger;
import com.google.android.gms.internal.AdManager;
import com.google.android.gms.internal.AdManagerFactory;
import com.google.android.gms.internal.AdRequestConverter;
import com.google.android.gms.internal.AdRequestData;
import com.google.android.gms.internal.AdSizeInfo;
import com.google.android.gms.internal.AdViewController;
import com.google.android.gms.internal.EventListenerWrapper;
import com.google.android.gms.internal.PlayStorePurchaseWrapper;
import com.google.android.gms.internal.PurchaseListenerWrapper;
import com.google.android.gms.wrapper.ObjectWrapper;
import com.google.android.gms.wrapper.WrappedObject;

public final class AdView extends ViewGroup {

  private final AdViewController controller;

  public AdView(Context context) {
    super(context);
    this.controller = new AdViewController(this);
  }

  /**
   * Forwards only once loadAd has created the manager; before that, this call does nothing, as do
   * resume and destroy.
   */
  public final void pause() {
    AdViewController controller = this.controller;
    try {
      if (controller.adManager != null) {
        controller.adManager.pause();
      }
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
  }

  /**
   * Builds and configures the manager on the first call only, then sends the converted request;
   * later calls reuse that manager.
   */
  public final void loadAd(AdRequest adRequest) {
    AdViewController controller = this.controller;
    AdRequestData request = adRequest.getRequest();
    try {
      if (controller.adManager == null) {
        // The size and the unit ID feed the factory call below, so both are required before the
        // first load; once a manager exists, this check is skipped.
        if ((controller.adSizes == null || controller.adUnitId == null) && controller.adManager == null) {
          throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        Context context = controller.adView.getContext();
        // The manager takes the sizes and the unit ID here and never sees later values of them,
        // because both setters allow only one assignment.
        controller.adManager = AdManagerFactory.create(context, new AdSizeInfo(context, controller.adSizes),
            controller.adUnitId, controller.adapterCreator);
        // Listeners stored before the manager existed are replayed here, each wrapped first; any
        // that are null are not sent.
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
        // A failure to fetch the view is logged here so the load below still runs, leaving the
        // group without a child.
        try {
          WrappedObject wrappedView = controller.adManager.getView();
          if (wrappedView != null) {
            // The unwrapped view becomes child 0, which onMeasure sizes and onLayout centres.
            controller.adView.addView((View) ObjectWrapper.unwrap(wrappedView));
          }
        } catch (RemoteException e) {
          AdLogger.log(5);
        }
      }
      AdManager adManager = controller.adManager;
      // Request info is recorded on the adapter creator only when the manager accepts the load by
      // returning true.
      if (adManager.loadAd(AdRequestConverter.convert(controller.adView.getContext(), request))) {
        controller.adapterCreator.setRequestInfo(request.getRequestInfo());
      }
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
  }

  public final void resume() {
    AdViewController controller = this.controller;
    try {
      if (controller.adManager != null) {
        controller.adManager.resume();
      }
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
  }

  /**
   * The manager reference is not cleared, so later pause or resume calls still reach the destroyed
   * manager.
   */
  public final void destroy() {
    AdViewController controller = this.controller;
    try {
      if (controller.adManager != null) {
        controller.adManager.destroy();
      }
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
  }

  public final AdListener getAdListener() { return controller.adListener; }

  public final AdSize getAdSize() { return controller.getAdSize(); }

  public final String getAdUnitId() { return controller.adUnitId; }

  public final InAppPurchaseListener getInAppPurchaseListener() { return controller.inAppPurchaseListener; }

  @Override
  protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    View child = getChildAt(0);
    // The child is centred. For example, a width of 320 with a child of
    // 300 gives a left edge of 10, and odd remainders are truncated.
    if (child != null && child.getVisibility() != View.GONE) {
      int width = child.getMeasuredWidth();
      int height = child.getMeasuredHeight();
      int childLeft = (right - left - width) / 2;
      int childTop = (bottom - top - height) / 2;
      child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }
  }

  /**
   * With no visible child, the ad size in pixels is used, and with no size either, the size falls
   * back to the suggested minimum.
   */
  @Override
  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    View child = getChildAt(0);
    AdSize adSize = getAdSize();
    int width = 0;
    int height = 0;
    if (child == null || child.getVisibility() == View.GONE) {
      if (adSize != null) {
        Context context = getContext();
        width = adSize.getWidthInPixels(context);
        height = adSize.getHeightInPixels(context);
      }
    } else {
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      width = child.getMeasuredWidth();
      height = child.getMeasuredHeight();
    }
    // resolveSize applies the parent's spec: a desired width of 320 under AT_MOST 300 gives 300,
    // and under EXACTLY 400 gives 400.
    setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
        resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
  }

  /**
   * The listener is kept for a later first load and pushed at once to any existing manager; null
   * clears it there too.
   */
  public final void setAdListener(AdListener adListener) {
    AdViewController controller = this.controller;
    try {
      controller.adListener = adListener;
      if (controller.adManager != null) {
        controller.adManager.setAdListener(adListener != null ? new AdListenerWrapper(adListener) : null);
      }
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
  }

  /**
   * Write-once: a second call throws before any state changes.
   */
  public final void setAdSize(AdSize adSize) {
    AdViewController controller = this.controller;
    AdSize[] adSizes = {adSize};
    if (controller.adSizes != null) {
      throw new IllegalStateException("The ad size can only be set once on AdView.");
    }
    controller.adSizes = adSizes;
    try {
      if (controller.adManager != null) {
        controller.adManager.setAdSize(new AdSizeInfo(controller.adView.getContext(), controller.adSizes));
      }
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
    // Remeasure so onMeasure can use the new size even before an ad view is added.
    controller.adView.requestLayout();
  }

  /**
   * Write-once like the size; the value is read only when loadAd creates the manager.
   */
  public final void setAdUnitId(String adUnitId) {
    AdViewController controller = this.controller;
    if (controller.adUnitId != null) {
      throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
    }
    controller.adUnitId = adUnitId;
  }

  /**
   * Refused once a Play Store purchase listener is stored; otherwise it is stored and forwarded
   * like the ad listener.
   */
  public final void setInAppPurchaseListener(InAppPurchaseListener inAppPurchaseListener) {
    AdViewController controller = this.controller;
    if (controller.playStorePurchaseListener != null) {
      throw new IllegalStateException("Play store purchase parameter has already been set.");
    }
    try {
      controller.inAppPurchaseListener = inAppPurchaseListener;
      if (controller.adManager != null) {
        controller.adManager.setInAppPurchaseListener(
            inAppPurchaseListener != null ? new PurchaseListenerWrapper(inAppPurchaseListener) : null);
      }
    } catch (RemoteException e) {
      AdLogger.log(5);
    }
  }

}
