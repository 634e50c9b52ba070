/*
 * Dialog button listener owned by a ColorEffectsDialog. onClick does nothing, so pressing the
 * button only closes the dialog.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {

	final ColorEffectsDialog owner;

	NoOpDialogListener(ColorEffectsDialog owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
