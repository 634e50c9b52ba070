/*
 * Negative-button listener for LauncherDialog. onClick does nothing, so the dialog closes and the
 * stored launcher name stays unchanged.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class LauncherCancelListener implements android.content.DialogInterface.OnClickListener {

	final LauncherDialog dialog;

	LauncherCancelListener(LauncherDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(DialogInterface idialog, int which) {
	}
}
