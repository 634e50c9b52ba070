/*
 * Stand-in for the in-app billing helper's callback of the same name.
 */
package com.inapp.billing.helper.util;

public interface OnPurchaseFinishedListener {
	void onPurchaseFinished(BillingResult result, Purchase info);
}
