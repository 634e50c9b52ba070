/*
 * Immutable ad request that wraps a builder's params in AdRequestData, which ad views read through
 * getRequest.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.AdRequestData;

public final class AdRequest {

  public static final String VERSION = AdRequestData.VERSION;

  private final AdRequestData request;

  AdRequest(AdRequestBuilder builder) {
    this.request = new AdRequestData(builder.params);
  }

  final AdRequestData getRequest() {

    return this.request;
  }

}
