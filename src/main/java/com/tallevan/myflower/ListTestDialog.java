/*
 * Builds the clock-variant list dialog for slots 300 to 302. The adapter is filled synchronously
 * from the slot and the progress bar is hidden right away. The row that matches the stored variant
 * is preselected, and ListTestClickListener saves a tap.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import android.app.DialogFragment;

public final class ListTestDialog extends DialogFragment {
	public static ListTestDialog newInstance(int paramIndex) {
		ListTestDialog af = new ListTestDialog();
		Bundle bn = new Bundle();
		bn.putInt("DlgListTestParam0", paramIndex);
		af.setArguments(bn);
		return af;
	}

	int slotIndex;
	ListView listView;
	ProgressBar progressBar;
	TextView statusText;

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int i = -1;
		try {
			// If the arguments cannot be read, the slot becomes -1, and that value is passed as is
			// to ClockListAdapter and to the switch below.
			i = getArguments().getInt("DlgListTestParam0");
		} catch (Exception e) {
			i = -1;
		}
		slotIndex = i;

		ActConfig ctx = (ActConfig) getActivity();
		final AlertDialog.Builder parent = new AlertDialog.Builder(ctx);
		LayoutInflater inflater = ctx.getLayoutInflater();
		final ClockListAdapter adapter = new ClockListAdapter(ctx, slotIndex);
		adapter.populateItems();

		View layout = inflater.inflate(R.layout.dlg_list_main, null);

		this.listView = (ListView) layout.findViewById(R.id.listView);
		this.progressBar = (ProgressBar) layout.findViewById(R.id.lmProgressBar);
		this.statusText = (TextView) layout.findViewById(R.id.dlm_textView);

		this.statusText.setText(R.string.d_select_from_list);
		this.progressBar.setVisibility(View.GONE);

		this.listView.setAdapter(adapter);

		int selection;
		// Slots 300, 301 and 302 preselect offsetD, offsetE and offsetF. Any other slot starts at
		// row 0, although the click listener still stores a tap for that slot in offsetD.
		switch (slotIndex) {
			case 300:
				selection = AppConfig.getSettings().offsetD;
				break;
			case 301:
				selection = AppConfig.getSettings().offsetE;
				break;
			case 302:
				selection = AppConfig.getSettings().offsetF;
				break;
			default:
				selection = 0;
				break;
		}
		this.listView.setSelection(selection);

		final AlertDialog dlg = parent.create();
		dlg.setView(layout, 0, 0, 0, 0);

		this.listView.setOnItemClickListener(new ListTestClickListener(this, ctx, dlg));

		return dlg;
	}

}
