/*
 * Finishes the purchase activity when a dialog other than 11 or 12, such as the setup-error
 * dialog, is cancelled.
 */
package com.tallevan.myflower.billing;

import android.content.DialogInterface;

final class DefaultCancelListener implements
		android.content.DialogInterface.OnCancelListener {
	final ActPurchase activity;

	DefaultCancelListener(ActPurchase activity) {
		this.activity = activity;
	}

	public final void onCancel(DialogInterface dialoginterface) {
		activity.finish();
	}
}
