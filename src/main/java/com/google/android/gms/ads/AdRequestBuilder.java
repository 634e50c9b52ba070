/*
 * Collects parameters in the public params object; build() wraps them in an AdRequest.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.AdRequestParams;

public final class AdRequestBuilder {

  public final AdRequestParams params = new AdRequestParams();

  public final AdRequest build() { return new AdRequest(this); }

}
