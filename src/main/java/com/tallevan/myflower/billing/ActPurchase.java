/*
 * Runs a single in-app purchase for the item whose index arrives as a string extra, then closes.
 * onCreate builds a BillingHelper and starts setup; onSetupFinished then either launches the
 * store's buy intent for the catalog SKU, consumes the test purchase for index 1000, or just
 * finishes. The store's answer comes back through onActivityResult, which forwards it to the
 * helper, whose purchaseListener was set to this activity. onPurchaseFinished records the item
 * through AppConfig or shows a dialog. Dialogs 10, 11 and 12 are built in onCreateDialog from
 * setupError or purchaseError, so those must be stored before showDialog is called.
 */
package com.tallevan.myflower.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.inapp.billing.helper.util.BillingException;
import com.inapp.billing.helper.util.BillingHelper;
import com.inapp.billing.helper.util.BillingResult;
import com.inapp.billing.helper.util.ConsumeTask;
import com.inapp.billing.helper.util.Inventory;
import com.inapp.billing.helper.util.OnPurchaseFinishedListener;
import com.inapp.billing.helper.util.OnSetupFinishedListener;
import com.inapp.billing.helper.util.Purchase;
import com.tallevan.myflower.AppConfig;
import com.tallevan.myflower.R;

import java.util.ArrayList;
import java.util.List;

public class ActPurchase extends Activity implements OnPurchaseFinishedListener,
		OnSetupFinishedListener {

	/**
	 * Item number from the intent, or -1 when the extra is missing or not an integer. 0 to 999
	 * selects a catalog item, 1000 consumes the test purchase, and anything else just finishes.
	 */
	private int itemIndex;

	// The helper object
	private BillingHelper billingHelper;

	/**
	 * Texts kept for onCreateDialog: setupError feeds dialog 10 and purchaseError feeds dialog 12.
	 */
	String setupError, purchaseError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// extract intent parameter
		itemIndex = -1;
		String intentParam = getIntent().getStringExtra(
				"com.tallevan.myflower.billing.ActPurchase.EXTRA_INTENT_PARAM");
		// parseInt throws NumberFormatException for null or non-numeric text, which leaves
		// itemIndex at -1, so onSetupFinished finishes at once.
		try {
			itemIndex = Integer.parseInt(intentParam);
		} catch (NumberFormatException e) {
		}

		setContentView(R.layout.wait_purchase);
		// Cancelled is reported unless it is overridden later, so every early finish counts as no
		// purchase.
		setResult(RESULT_CANCELED);

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		billingHelper = new BillingHelper(this,
				"BASE64_PUBLIC_KEY_PLACEHOLDER");
		// All further work waits for the onSetupFinished callback on this activity.
		billingHelper.startSetup(this);
	}

	@Override
	public final void onSetupFinished(BillingResult result) {
		// A failure shows dialog 10, which falls into the default branch of onCreateDialog and
		// displays setupError.
		if (!result.isSuccess()) {
			String info;
			info = "Problem setting up In-app Billing: " + result;
			setupError = result.toString();
			showDialog(10);
		} else {
			String info = "In-app Billing set up" + result;

			if (itemIndex >= 0 && itemIndex < 1000) {
				sku = "x";
				// products hold two entries per item, the SKU comes first
				int productIndex = itemIndex * 2;
				// Example: itemIndex 3 gives productIndex 6; if the catalog has fewer than 7
				// entries, sku stays "x".
				if (productIndex >= 0 && productIndex < ProductCatalog.products.length) {
					sku = ProductCatalog.products[productIndex];
				}
				try {
					BillingHelper helper = billingHelper;
					String purchaseSku = sku;
					// These checks can throw BillingException, which is caught below.
					// flagStartAsync marks the helper busy, so each failure reported through
					// onPurchaseFinished in this block calls flagEndAsync first.
					helper.checkNotDisposed();
					helper.checkSetupDone("launchPurchaseFlow");
					helper.flagStartAsync("launchPurchaseFlow");
					if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
						BillingResult failure = new BillingResult(-1009,
								"Subscriptions are not available.");
						helper.flagEndAsync();
						if (this != null) {
							onPurchaseFinished(failure, null);
						}
					} else {
						try {
							String buildInfo = "Constructing buy intent for "
									+ purchaseSku + ", item type: inapp";
							helper.logDebug(buildInfo);
							// Asks the billing service, at API version 3, for a buy intent for
							// purchaseSku as an "inapp" item; the returned Bundle carries the
							// response code and the PendingIntent.
							Bundle buyIntentBundle = helper.service.getBuyIntent(3,
									helper.context.getPackageName(), purchaseSku,
									"inapp", "");
							int response = helper.getResponseCode(buyIntentBundle);
							// A non-zero code is passed on as the failure result, so code 7 ends
							// in dialog 11 and most other codes in dialog 12.
							if (response != 0) {
								helper.logError("Unable to buy item, Error response: "
										+ BillingHelper.describeResponse(response));
								helper.flagEndAsync();
								BillingResult failure = new BillingResult(response,
										"Unable to buy item");
								if (this != null) {
									onPurchaseFinished(failure, null);
								}
							} else {
								PendingIntent pendingIntent = (PendingIntent) buyIntentBundle
										.getParcelable("BUY_INTENT");
								String launchInfo = "Launching buy intent for "
										+ purchaseSku + ". Request code: 123";
								helper.logDebug(launchInfo);
								// The same request code 123 is passed to
								// startIntentSenderForResult below; the helper keeps it, along
								// with this activity as listener and the item type, for the
								// returning result.
								helper.requestCode = 123;
								helper.purchaseListener = this;
								helper.purchasingItemType = "inapp";
								startIntentSenderForResult(
										pendingIntent.getIntentSender(), 123,
										new Intent(),
										Integer.valueOf(0).intValue(),
										Integer.valueOf(0).intValue(),
										Integer.valueOf(0).intValue());
							}
						} catch (IntentSender.SendIntentException e) {
							// Launch failures map to -1004 and service errors to -1001; both fall
							// to the default branch of onPurchaseFinished and show dialog 12.
							helper.logError("SendIntentException while launching purchase flow for sku "
									+ purchaseSku);
							e.printStackTrace();
							helper.flagEndAsync();
							BillingResult failure = new BillingResult(-1004,
									"Failed to send intent.");
							if (this != null) {
								onPurchaseFinished(failure, null);
							}
						} catch (RemoteException e) {
							helper.logError("RemoteException while launching purchase flow for sku "
									+ purchaseSku);
							e.printStackTrace();
							helper.flagEndAsync();
							BillingResult failure = new BillingResult(-1001,
									"Remote exception while starting purchase flow");
							if (this != null) {
								onPurchaseFinished(failure, null);
							}
						}
					}
				} catch (BillingException e) {
					// A failed precondition is only printed: no dialog appears and the activity
					// does not finish here.
					e.printStackTrace();
				}
			} else if (itemIndex == 1000) {
				ArrayList<String> skus = new ArrayList<String>();
				ArrayList<String> subsSkus = new ArrayList<String>();
				skus.add("android.test.purchased");
				try {
					Inventory inv = billingHelper.queryInventory(true,
							skus, subsSkus);
					Purchase item = inv.getPurchase("android.test.purchased");
					if (item != null) {
						BillingHelper helper = billingHelper;
						helper.checkNotDisposed();
						helper.checkSetupDone("consume");
						List<Purchase> purchases = new ArrayList<Purchase>();
						purchases.add(item);
						// The Handler is bound to the looper of the thread running this callback,
						// and it goes to ConsumeTask together with the purchase list.
						Handler handler = new Handler();
						helper.flagStartAsync("consume");
						new Thread(new ConsumeTask(helper, purchases, handler)).start();
					}
				} catch (Exception e) {
					Log.e("ActPurchase", "Exception: " + e);
				}
				finish();
			} else {
				finish();
			}
		}
	}

	/**
	 * SKU passed to the buy intent; onPurchaseFinished only accepts a purchase whose sku equals
	 * it.
	 */
	String sku;

	@Override
	public final void onPurchaseFinished(BillingResult result,
			Purchase info) {
		// The failure paths above pass a null Purchase, so the success check must come first; the
		// || short-circuit skips reading info.sku whenever the result failed.
		if (!result.isSuccess() || !sku.equals(info.sku)) {
			int ec = result.response;
			purchaseError = result.message;
			String info1 = "Error purchasing: ec = " + ec + "; errMsg = "
					+ purchaseError;
			// Code 7 shows dialog 11, -1005 closes without a dialog, and any other code shows
			// dialog 12 with the message.
			switch (ec) {
			case 7:
				showDialog(11);
				break;
			case -1005:
				finish();
				break;
			default:
				showDialog(12);
				break;
			}
		} else {
			String info1 = "Item purchased: " + result;
			// Hands itemIndex to AppConfig.patchCheckSum to record the purchase, then closes.
			AppConfig.patchCheckSum(0, itemIndex);
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;

		// setupError is the fallback message, used by dialog 10 and by any id other than 11 or 12.
		String msg = setupError;
		switch (id) {
		case 11:
			msg = "Item Already Owned";
			break;
		case 12:
			// Example: a purchaseError of "Unable to buy item" gives Purchase failed., a line
			// break, then (Unable to buy item).
			msg = "Purchase failed." + "\n" + "(" + purchaseError + ")";
			break;
		default:
			break;
		}

		android.content.DialogInterface.OnClickListener okListener = null;
		android.content.DialogInterface.OnCancelListener cancelListener = null;
		// Dialogs 11 and 12 finish the activity on both OK and cancel; the default pair finishes
		// only on cancel, because its OK handler is empty.
		switch (id) {
		case 11:
			okListener = new OwnedOkListener(this);
			cancelListener = new OwnedCancelListener(this);
			break;
		case 12:
			okListener = new FailedOkListener(this);
			cancelListener = new FailedCancelListener(this);
			break;
		default:
			okListener = new DefaultOkListener(this);
			cancelListener = new DefaultCancelListener(this);
			break;
		}

		dialog = new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name)
				.setMessage(msg).setOnCancelListener(cancelListener)
				.setPositiveButton(R.string.dlg_ok, okListener).create();
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String info1 = "onActivityResult() requestCode = " + requestCode;
		// Forwarding to the helper is what carries the purchase flow's result onward; the helper's
		// boolean answer is only concatenated into info2.
		String info2 = "billingHelper.handleActivityResult = "
				+ billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Each step has its own try, so a failing dispose is logged and super.onDestroy still
		// runs.
		try {
			if (billingHelper != null) {
				billingHelper.dispose();
			}
			billingHelper = null;
		} catch (Exception e) {
			Log.e("ActPurchase", "Exception: " + e);
		}
		try {
			super.onDestroy();
		} catch (Exception e) {
			Log.e("ActPurchase", "Exception: " + e);
		}
	}

}
