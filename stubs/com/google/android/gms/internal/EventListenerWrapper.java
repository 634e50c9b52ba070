/*
 * Stand-in for the Google Mobile Ads SDK internals (com.google.android.gms.internal): there is no ad
 * service here, so nothing is fetched and no ad is ever served.
 */
package com.google.android.gms.internal;

/** Carries an app event listener to the ad manager. */
public final class EventListenerWrapper {

  public EventListenerWrapper(Object eventListener) {
  }
}
