/*
 * Stand-in for an in-app billing helper (no artifact of it can be had): it binds the billing
 * service stand-in (BillingService), queries the items owned and reads the answer of a purchase
 * flow. Signatures are not verified.
 */
package com.inapp.billing.helper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {
	public boolean subscriptionsSupported;
	public Context context;
	public BillingService service;
	public int requestCode;
	public OnPurchaseFinishedListener purchaseListener;
	public String purchasingItemType;

	boolean setupDone, disposed, asyncInProgress;
	String asyncOperation = "";

	public BillingHelper(Context ctx, String base64PublicKey) {
		context = ctx.getApplicationContext();
	}

	/** Binds the service; listener hears the result on the main thread, as a real bind does. */
	public void startSetup(final OnSetupFinishedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (disposed) return;
				service = BillingService.bound;
				setupDone = true;
				listener.onSetupFinished(new BillingResult(0, "Setup successful."));
			}
		});
	}

	public void dispose() {
		setupDone = false;
		disposed = true;
		purchaseListener = null;
	}

	public void checkNotDisposed() throws BillingException {
		if (disposed) throw new BillingException(-1008, "BillingHelper was disposed of.");
	}

	public void checkSetupDone(String operation) throws BillingException {
		if (!setupDone) throw new BillingException(-1008, "Billing not set up: " + operation);
	}

	public void flagStartAsync(String operation) throws BillingException {
		if (asyncInProgress) throw new BillingException(-1008, "Can't start async operation ("
				+ operation + ") because " + asyncOperation + " is in progress.");
		asyncOperation = operation;
		asyncInProgress = true;
	}

	public void flagEndAsync() {
		asyncOperation = "";
		asyncInProgress = false;
	}

	public void logDebug(String msg) {
		Log.d("BillingHelper", msg);
	}

	public void logError(String msg) {
		Log.e("BillingHelper", msg);
	}

	public int getResponseCode(Bundle b) {
		Object o = b.get("RESPONSE_CODE");
		return (o == null) ? 0 : ((Number) o).intValue();
	}

	public static String describeResponse(int code) {
		String[] names = ("OK/User Canceled/Unknown/Billing Unavailable/Item unavailable/"
				+ "Developer Error/Error/Item Already Owned/Item not owned").split("/");
		return code + ":" + ((code >= 0 && code < names.length) ? names[code] : "Unknown");
	}

	/** Reads the answer of the purchase flow started with requestCode; false for other codes. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) return false;
		flagEndAsync();
		BillingResult result;
		Purchase purchase = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new BillingResult(-1005, "User canceled.");
		} else if (data == null || data.getExtras() == null) {
			result = new BillingResult(-1002, "Null data in IAB result");
		} else if (resultCode != Activity.RESULT_OK || getResponseCode(data.getExtras()) != 0) {
			result = new BillingResult(getResponseCode(data.getExtras()), "Problem purchasing item.");
		} else {
			try {
				purchase = new Purchase(purchasingItemType, data.getStringExtra("INAPP_PURCHASE_DATA"));
				result = new BillingResult(0, "Success");
			} catch (JSONException e) {
				result = new BillingResult(-1002, "Failed to parse purchase data.");
			}
		}
		if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, purchase);
		return true;
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus,
			List<String> moreSubsSkus) throws BillingException {
		checkNotDisposed();
		checkSetupDone("queryInventory");
		Inventory inv = new Inventory();
		try {
			Bundle owned = service.getPurchases(3, context.getPackageName(), "inapp", null);
			int response = getResponseCode(owned);
			if (response != 0) throw new BillingException(response, "Error refreshing inventory (querying owned items).");
			ArrayList<String> list = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			for (String data : list) {
				Purchase p = new Purchase("inapp", data);
				inv.purchases.put(p.sku, p);
			}
		} catch (RemoteException e) {
			throw new BillingException(-1001, "Remote exception while refreshing inventory.");
		} catch (JSONException e) {
			throw new BillingException(-1002, "Error parsing JSON response while refreshing inventory.");
		}
		return inv;
	}

	void consume(Purchase purchase) throws BillingException {
		try {
			int response = service.consumePurchase(3, context.getPackageName(), purchase.token);
			if (response != 0) throw new BillingException(response, "Error consuming sku " + purchase.sku);
		} catch (RemoteException e) {
			throw new BillingException(-1001, "Remote exception while consuming. PurchaseInfo: " + purchase.sku);
		}
	}
}
