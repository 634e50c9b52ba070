/*
 * Lists the lens_flares strings with the current lensFlareIndex marked by markSelectedItems. A tap
 * goes to LensFlareClickListener and the back button to LensFlareCancelListener. The host must be
 * ActConfig, both for the cast and for the marking helper.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public final class LensFlareDialog extends android.app.DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		ActConfig activity = (ActConfig) getActivity();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setItems(activity.markSelectedItems(
				R.array.lens_flares, AppConfig.getSettings().lensFlareIndex), new LensFlareClickListener(this, activity));
		builder.setNegativeButton(R.string.d_back, new LensFlareCancelListener(this));

		return builder.create();
	}
}
