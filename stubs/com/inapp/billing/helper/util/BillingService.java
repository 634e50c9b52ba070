/*
 * Stand-in for Google Play's in-app billing service (IInAppBillingService), which can't be had
 * here. No store is reachable, so nothing is ever paid: a buy request answers
 * BILLING_UNAVAILABLE (3) and the list of owned items is empty.
 */
package com.inapp.billing.helper.util;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

public class BillingService {

	/** The service BillingHelper.startSetup binds to. Only test code replaces it. */
	public static BillingService bound = new BillingService();

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 3);
		return answer;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type,
			String continuationToken) throws RemoteException {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		return answer;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			throws RemoteException {
		// 8: ITEM_NOT_OWNED
		return 8;
	}
}
