package com.tallevan.myflower.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.inapp.billing.helper.util.BillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Tests only: a billing service that is paid. It charges every buy request, answers with the
 * purchase data that the store's purchase screen would return, and lists what it has charged.
 */
public class PaidStore extends BillingService {
	final ArrayList<String> owned = new ArrayList<String>();
	/** What the purchase screen of the last buy request returns. */
	Intent answer;

	/** Buys item id (its purchase slot) from this store through ActPurchase, as a paying user does; then unpaid again. */
	public void buy(int id) {
		BillingService.bound = this;
		ActPurchaseTest.buy(id).onActivityResult(123, Activity.RESULT_OK, answer);
		BillingService.bound = new BillingService();
	}

	static String purchaseData(String sku) {
		return "{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"t-" + sku + "\"}";
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
		owned.add(purchaseData(sku));
		answer = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData(sku));
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
				answer, PendingIntent.FLAG_IMMUTABLE));
		return b;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
		return b;
	}
}
