/*
 * Stand-in for the in-app billing helper's exception: a failed billing step with its result.
 */
package com.inapp.billing.helper.util;

public class BillingException extends Exception {
	final BillingResult result;

	public BillingException(int response, String message) {
		super(message);
		result = new BillingResult(response, message);
	}

	public BillingResult getResult() {
		return result;
	}
}
