/*
 * Stand-in for the in-app billing helper's background inventory query: queries on the thread
 * that runs it, then hands the result to the listener on the handler's thread.
 */
package com.inapp.billing.helper.util;

import android.os.Handler;

import java.util.List;

public class QueryInventoryTask implements Runnable {
	final BillingHelper helper;
	final List<String> skus, subsSkus;
	final OnInventoryQueriedListener listener;
	final Handler handler;

	public QueryInventoryTask(BillingHelper helper, List<String> skus, List<String> subsSkus,
			OnInventoryQueriedListener listener, Handler handler) {
		this.helper = helper;
		this.skus = skus;
		this.subsSkus = subsSkus;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		BillingResult result = new BillingResult(0, "Inventory refresh successful.");
		Inventory inventory = null;
		try {
			inventory = helper.queryInventory(true, skus, subsSkus);
		} catch (BillingException e) {
			result = e.getResult();
		}
		helper.flagEndAsync();
		final BillingResult finalResult = result;
		final Inventory finalInventory = inventory;
		handler.post(new Runnable() {
			public void run() {
				listener.onInventoryQueried(finalResult, finalInventory);
			}
		});
	}
}
