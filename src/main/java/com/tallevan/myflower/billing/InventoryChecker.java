/*
 * Refreshes the stored ownership flag of every catalog item from the store's inventory. The
 * constructor creates a BillingHelper and starts setup. onSetupFinished collects the SKUs and runs
 * a QueryInventoryTask on a new thread. onInventoryQueried then writes one flag per item through
 * applyPreference and saves them all at once with AppConfig.saveCheckSum. If setup or the query
 * fails, nothing is written.
 */
package com.tallevan.myflower.billing;

import android.app.Activity;
import android.os.Handler;

import com.inapp.billing.helper.util.BillingException;
import com.inapp.billing.helper.util.BillingHelper;
import com.inapp.billing.helper.util.BillingResult;
import com.inapp.billing.helper.util.Inventory;
import com.inapp.billing.helper.util.OnInventoryQueriedListener;
import com.inapp.billing.helper.util.OnSetupFinishedListener;
import com.inapp.billing.helper.util.Purchase;
import com.inapp.billing.helper.util.QueryInventoryTask;
import com.tallevan.myflower.AppConfig;
import com.tallevan.myflower.WSettings;

import java.util.ArrayList;

public final class InventoryChecker implements OnSetupFinishedListener, OnInventoryQueriedListener {

	private int mode;
	private Activity activity;
	private BillingHelper billingHelper;

	public InventoryChecker(Activity activity, String licenseKey) {
		this.activity = activity;
		// Nothing else in this class sets mode, so applyPreference always tries to refresh a
		// WSettings screen.
		this.mode = 1;
		this.billingHelper = new BillingHelper(this.activity, licenseKey);
		billingHelper.startSetup(this);
	}

	/**
	 * itemIndex is an even catalog position, and halving it gives the item number matching
	 * ActPurchase's itemIndex * 2: position 6 becomes item 3. Any exception, including a failed
	 * cast to WSettings, is swallowed.
	 */
	private void applyPreference(int itemIndex, boolean value) {
		try {
			AppConfig.patchCheckSum(0, itemIndex / 2, value, false);
			if (mode == 1) {
				((WSettings) activity).updateTitles();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public final void onSetupFinished(BillingResult info) {
		if (info.isSuccess()) {
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> subsSkus = new ArrayList<String>();
			// The loop steps by 2 because each item has two entries and the SKU comes first.
			for (int i = 0; i < ProductCatalog.products.length; i += 2) {
				skus.add(ProductCatalog.products[i]);
			}
			try {
				BillingHelper helper = this.billingHelper;
				Handler handler = new Handler();
				helper.checkNotDisposed();
				helper.checkSetupDone("queryInventory");
				helper.flagStartAsync("refresh inventory");
				new Thread(new QueryInventoryTask(helper, skus, subsSkus, this, handler)).start();
			} catch (BillingException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public final void onInventoryQueried(BillingResult result,
			Inventory inventory) {
		int state;
		if (result.isSuccess()) {
			for (int i = 0; i < ProductCatalog.products.length; i += 2) {
				Purchase details;
				details = inventory.getPurchase(ProductCatalog.products[i]);
				if (details != null) {
					state = details.purchaseState;

					String info1 = "sku = " + details.sku + ", state = " + state;

					// State 0 sets the flag, states 1 and 2 clear it, and other states leave it as
					// it is; a SKU absent from the inventory is cleared.
					switch (state) {
					case 0:
						applyPreference(i, true);
						break;
					case 1:
					case 2:
						applyPreference(i, false);
						break;
					}
				} else {
					applyPreference(i, false);
				}
			}
			AppConfig.saveCheckSum();
		}
	}
}
