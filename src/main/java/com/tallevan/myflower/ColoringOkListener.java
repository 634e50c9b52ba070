/*
 * OK-button listener for ColoringDialog. Its onClick does nothing, because ActConfig.onClick has
 * already stored each choice as it was tapped.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class ColoringOkListener implements android.content.DialogInterface.OnClickListener {

	final ColoringDialog dialog;

	ColoringOkListener(ColoringDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface idialog, int which) {
	}
}
