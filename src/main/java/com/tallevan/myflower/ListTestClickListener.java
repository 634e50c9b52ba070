/*
 * Saves the tapped row as the clock variant for one slot, refreshes the page indicator, rebuilds
 * the clock menu and closes the dialog. Slots 301 and 302 write offsetE and offsetF, and any other
 * slot writes offsetD. ClockFace reads these fields as the variant for clock types 301, 302 and
 * its default type.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class ListTestClickListener implements AdapterView.OnItemClickListener {
	final ListTestDialog owner;
	private final ActConfig activity;
	private final AlertDialog dialog;

	ListTestClickListener(ListTestDialog owner, ActConfig activity, AlertDialog dialog) {
		this.owner = owner;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (owner.slotIndex) {
			case 301:
				AppConfig.getSettings().offsetE = position;
				break;
			case 302:
				AppConfig.getSettings().offsetF = position;
				break;
			default:
				AppConfig.getSettings().offsetD = position;
				break;
		}
		
		// The page label is updated before the clock menu is rebuilt and the dialog closes.
		this.activity.panelBuilder.updatePageIndicator();
		
		this.activity.setNewGuiLayer(this.activity.panelBuilder.buildClockMenu(0));
		
		dialog.dismiss();
	}
}
