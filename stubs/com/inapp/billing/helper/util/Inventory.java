/*
 * Stand-in for the in-app billing helper's inventory: the purchases the billing service reports,
 * by SKU.
 */
package com.inapp.billing.helper.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/** null when the SKU is not owned. */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}
}
