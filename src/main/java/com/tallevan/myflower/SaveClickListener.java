/*
 * Save path of the back prompt: it does not restore the backup, and it hands control to the
 * activity's handleBackFromMenu().
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class SaveClickListener implements DialogInterface.OnClickListener {
	final BackConfirmDialog owner;
	private final ActConfig activity;

	SaveClickListener(BackConfirmDialog owner, ActConfig activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		activity.handleBackFromMenu();
	}
}
