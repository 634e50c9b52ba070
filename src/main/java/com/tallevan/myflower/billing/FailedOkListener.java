/*
 * Finishes the purchase activity when OK is pressed on the purchase-failed dialog, id 12, which
 * shows purchaseError.
 */
package com.tallevan.myflower.billing;

import android.content.DialogInterface;

final class FailedOkListener implements
		android.content.DialogInterface.OnClickListener {
	final ActPurchase activity;

	FailedOkListener(ActPurchase activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
