package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Lists lens flares with the current lensFlareIndex marked ">> ".
 */
public final class LensFlareDialog extends a.a.a.a.e {

	@Override
	public final Dialog c(Bundle savedInstanceState) {

		ActConfig activity = (ActConfig) C;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setItems(activity.markSelectedItems(
				R.array.lens_flares, AppConfig.getSettings().mode), new LensFlareClickListener(this, activity));
		builder.setNegativeButton(R.string.d_back, new LensFlareCancelListener(this));

		return builder.create();
	}
}
