/*
 * Lists the dlg_particles strings with the current particlesIndex marked by markSelectedItems. A
 * tap goes to ParticlesClickListener, which stores the choice, and the back button to
 * ParticlesCancelListener. The host must be ActConfig, both for the cast and for the marking
 * helper.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public final class ParticlesDialog		extends android.app.DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		ActConfig activity = (ActConfig) getActivity();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setItems(activity.markSelectedItems(
				R.array.dlg_particles, AppConfig.getSettings().particlesIndex), new ParticlesClickListener(this, activity));
		builder.setNegativeButton(R.string.d_back, new ParticlesCancelListener(this));

		return builder.create();
	}
}
