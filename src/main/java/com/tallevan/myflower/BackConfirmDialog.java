/*
 * Asks whether to save or discard settings changes. Save hands control to the activity's
 * handleBackFromMenu(). Discard restores the settings backup and then closes the activity.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import android.app.DialogFragment;

public final class BackConfirmDialog extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		ActConfig ctx = (ActConfig) getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setMessage(R.string.d_back_msg)
		.setPositiveButton(R.string.d_save, new SaveClickListener(this, ctx))
		.setNegativeButton(R.string.d_discard, new DiscardClickListener(this, ctx));

		return builder.create();
	}

}
