/*
 * Saves the tapped row index directly as colorEffectIndex and passes that index to the panel
 * builder so it can update which effect is shown.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class ColorEffectsClickListener implements DialogInterface.OnClickListener {
	final ColorEffectsDialog owner;
	private final ActConfig activity;

	ColorEffectsClickListener(ColorEffectsDialog owner, ActConfig activity) {
		this.owner = owner;
		this.activity = activity;
    }

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		AppConfig.getSettings().colorEffectIndex = which;

		activity.panelBuilder.updateEffectVisibility(which);
	}
}
