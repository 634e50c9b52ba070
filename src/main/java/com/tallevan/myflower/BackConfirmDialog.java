package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import a.a.a.a.e;

public final class BackConfirmDialog extends e {

	/**
	 * Save hands off to handleBackFromMenu. Discard restores the backup and closes the activity.
	 */
	@Override
	public final Dialog c(Bundle savedInstanceState) {
		ActConfig ctx = (ActConfig) this.C;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setMessage(R.string.d_back_msg)
		.setPositiveButton(R.string.d_save, new SaveClickListener(this, ctx))
		.setNegativeButton(R.string.d_discard, new DiscardClickListener(this, ctx));

		return builder.create();
	}

}
