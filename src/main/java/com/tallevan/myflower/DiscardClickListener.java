/*
 * Discard path of the back prompt: the settings backup is restored first, so the activity finishes
 * with the backed-up settings in place instead of the edited ones.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class DiscardClickListener implements DialogInterface.OnClickListener {
	final BackConfirmDialog owner;
	private final ActConfig activity;

	DiscardClickListener(BackConfirmDialog owner, ActConfig activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		com.tallevan.myflower.AppConfig.restoreBackup();
		this.activity.finish();
	}
}
