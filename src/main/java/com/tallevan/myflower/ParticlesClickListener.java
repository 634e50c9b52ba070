/*
 * Stores the tapped particles row directly in particlesIndex and shows it one-based on page 8 of
 * the panel. For example, row 0 displays as 1.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class ParticlesClickListener implements android.content.DialogInterface.OnClickListener {

	final ParticlesDialog dialog;
	private final ActConfig activity;

	ParticlesClickListener(ParticlesDialog dialog, ActConfig context) {
		this.dialog = dialog;
		activity = context;
	}

	public final void onClick(DialogInterface idialog, int which) {

		AppConfig.getSettings().particlesIndex = which;

		activity.panelBuilder.setPageText(which + 1, 8);
	}
}
