/*
 * Stores the tapped lens-flare row through setLensFlareIndex, then shows the stored index plus one
 * on page 3 of the settings panel.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class LensFlareClickListener implements android.content.DialogInterface.OnClickListener {

	final LensFlareDialog dialog;
	private final ActConfig activity;

	LensFlareClickListener(LensFlareDialog dialog, ActConfig context) {
		this.dialog = dialog;
		activity = context;
	}

	public final void onClick(DialogInterface idialog, int which) {

		AppConfig.getSettings().setLensFlareIndex(which);

		// Reads the index back rather than using which, so the label shows the value
		// setLensFlareIndex actually kept.
		activity.panelBuilder.setPageText(
				AppConfig.getSettings().lensFlareIndex + 1, 3);

	}
}
