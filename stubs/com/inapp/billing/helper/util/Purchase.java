/*
 * Stand-in for the in-app billing helper's purchase record, read from the JSON purchase data that
 * the billing service hands back.
 */
package com.inapp.billing.helper.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	public String itemType;
	public String sku;
	/** 0 bought, 1 cancelled, 2 refunded. */
	public int purchaseState;
	public String token;

	public Purchase(String itemType, String purchaseData) throws JSONException {
		JSONObject o = new JSONObject(purchaseData);
		this.itemType = itemType;
		sku = o.optString("productId");
		purchaseState = o.optInt("purchaseState");
		token = o.optString("purchaseToken");
	}
}
