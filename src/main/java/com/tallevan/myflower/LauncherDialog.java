/*
 * Dialog fragment shown from ActConfig for a row that already has a launcher name. It lists the
 * dlg_launcher entries, handled by LauncherClickListener, with a back button wired to
 * LauncherCancelListener. The host must be ActConfig for the cast.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public final class LauncherDialog extends android.app.DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		ActConfig activity = (ActConfig) getActivity();
		AlertDialog.Builder 	builder = new AlertDialog.Builder(activity);

		builder.setItems(R.array.dlg_launcher, new LauncherClickListener(this, activity));
		builder.setNegativeButton(R.string.d_back, new LauncherCancelListener(this));

		return builder.create();
	}
}
