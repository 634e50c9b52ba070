/*
 * Stores the tapped row's position in the setting chosen by the dialog's slot. It then rebuilds
 * the matching menu panel on the activity and closes the dialog.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ButterflyClickListener implements AdapterView.OnItemClickListener {
	final ButterflyListDialog owner;
	private final ActConfig activity;
	private final AlertDialog dialog;

	ButterflyClickListener(ButterflyListDialog owner, ActConfig activity, AlertDialog dialog) {
		this.owner = owner;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Slots 22 to 25 write countW, countX, lineWidth and quality. Any other slot writes
		// countV, including -1 from unreadable arguments. ButterflyListDialog preselects rows
		// using the same mapping.
		switch (owner.slotIndex) {
			case 22:
				AppConfig.getSettings().countW = position;
				break;
			case 23:
				AppConfig.getSettings().countX = position;
				break;
			case 24:
				AppConfig.getSettings().lineWidth = position;
				break;
			case 25:
				AppConfig.getSettings().quality = position;
				break;
			default:
				// Only butterfly0 changes reset the butterfly hue right away.
				AppConfig.getSettings().countV = position;
				this.activity.panelBuilder.resetAlpha();
				break;
		}

		// Slot 25 sets quality, which ClockFace uses as its size column, so this slot goes back to
		// the clock menu; all other slots go back to butterfly menu 2.
		if (owner.slotIndex == 25) {
			this.activity.setNewGuiLayer(this.activity.panelBuilder.buildClockMenu(0));
		} else {
			this.activity.setNewGuiLayer(this.activity.panelBuilder.buildButterflyMenu(2));
		}

		dialog.dismiss();
	}
}
