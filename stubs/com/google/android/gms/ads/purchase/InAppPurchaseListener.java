/*
 * Stand-in for the Google Mobile Ads SDK's in-app purchase listener (type only; no ad here offers a
 * purchase).
 */
package com.google.android.gms.ads.purchase;

public interface InAppPurchaseListener {
}
