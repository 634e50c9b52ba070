/*
 * Back-button listener for LensFlareDialog. onClick does nothing, so lensFlareIndex keeps the
 * value it had when the dialog opened.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class LensFlareCancelListener implements android.content.DialogInterface.OnClickListener {

	final LensFlareDialog dialog;

	@SuppressWarnings("unused")
	LensFlareCancelListener(LensFlareDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface idialog, int which) {
	}
}
