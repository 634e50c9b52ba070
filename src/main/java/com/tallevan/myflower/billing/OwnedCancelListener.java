package com.tallevan.myflower.billing;

import android.content.DialogInterface;

/**
 * Cancelling the already-owned dialog closes the purchase screen entirely.
 */
final class OwnedCancelListener implements
		android.content.DialogInterface.OnCancelListener {
	final ActPurchase activity;

	OwnedCancelListener(ActPurchase activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialoginterface) {
		activity.finish();
	}
}
