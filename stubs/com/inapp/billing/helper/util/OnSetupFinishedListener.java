/*
 * Stand-in for the in-app billing helper's callback of the same name.
 */
package com.inapp.billing.helper.util;

public interface OnSetupFinishedListener {
	void onSetupFinished(BillingResult result);
}
