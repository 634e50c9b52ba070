/*
 * Stand-in for the in-app billing helper's background consume: consumes each purchase on the
 * thread that runs it.
 */
package com.inapp.billing.helper.util;

import android.os.Handler;
import android.util.Log;

import java.util.List;

public class ConsumeTask implements Runnable {
	final BillingHelper helper;
	final List<Purchase> purchases;
	final Handler handler;

	public ConsumeTask(BillingHelper helper, List<Purchase> purchases, Handler handler) {
		this.helper = helper;
		this.purchases = purchases;
		this.handler = handler;
	}

	@Override
	public void run() {
		for (Purchase purchase : purchases) {
			try {
				helper.consume(purchase);
			} catch (BillingException e) {
				Log.e("BillingHelper", e.getMessage());
			}
		}
		helper.flagEndAsync();
	}
}
