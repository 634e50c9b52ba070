package com.tallevan.myflower.billing;

import android.content.DialogInterface;

/**
 * OK on the already-owned dialog closes the purchase screen.
 */
final class OwnedOkListener implements
		android.content.DialogInterface.OnClickListener {
	final ActPurchase activity;

	OwnedOkListener(ActPurchase activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
