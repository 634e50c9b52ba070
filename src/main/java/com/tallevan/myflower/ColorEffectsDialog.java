package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import a.a.a.a.e;

public final class ColorEffectsDialog extends e {

	@Override
	public final Dialog c(Bundle savedInstanceState) {
		ActConfig ctx = (ActConfig) this.C;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		// The current colorEffect is marked in the list. Back has a no-op listener, so it only
		// closes the dialog.
		builder.setItems(ctx.markSelectedItems(R.array.dlg_coloreffects, AppConfig.getSettings().indexQ), new ColorEffectsClickListener(this, ctx))
		.setNegativeButton(R.string.d_back, new NoOpDialogListener(this));

		return builder.create();
	}

}
