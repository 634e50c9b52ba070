/*
 * Stand-in for the in-app billing helper's result (an answer code of the billing service and a
 * message); no artifact of that helper can be had.
 */
package com.inapp.billing.helper.util;

public class BillingResult {
	public int response;
	public String message;

	public BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	@Override
	public String toString() {
		return message + " (response: " + BillingHelper.describeResponse(response) + ")";
	}
}
