/*
 * Finishes the purchase activity when the purchase-failed dialog, id 12, is cancelled instead of
 * confirmed.
 */
package com.tallevan.myflower.billing;

import android.content.DialogInterface;

final class FailedCancelListener implements
		android.content.DialogInterface.OnCancelListener {
	final ActPurchase activity;

	FailedCancelListener(ActPurchase activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialoginterface) {
		activity.finish();
	}
}
