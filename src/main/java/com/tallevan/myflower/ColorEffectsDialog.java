/*
 * Shows the colour-effect choices as an item list, with the current colorEffectIndex marked by the
 * activity's markSelectedItems. Tapping an item saves it and closes the list. The Back button is
 * wired to NoOpDialogListener.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import android.app.DialogFragment;

public final class ColorEffectsDialog extends DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		ActConfig ctx = (ActConfig) getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setItems(ctx.markSelectedItems(R.array.dlg_coloreffects, AppConfig.getSettings().colorEffectIndex), new ColorEffectsClickListener(this, ctx))
		.setNegativeButton(R.string.d_back, new NoOpDialogListener(this));

		return builder.create();
	}

}
