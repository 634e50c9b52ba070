/*
 * OK handler for dialogs other than 11 or 12; its empty onClick leaves the purchase activity
 * running after the dialog dismisses.
 */
package com.tallevan.myflower.billing;

import android.content.DialogInterface;

final class DefaultOkListener implements
		android.content.DialogInterface.OnClickListener {
	final ActPurchase activity;

	DefaultOkListener(ActPurchase activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {

	}
}
