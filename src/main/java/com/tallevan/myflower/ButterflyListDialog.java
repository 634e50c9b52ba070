/*
 * Builds a list dialog for one numeric setting, chosen by slot index. Unlike the app picker, the
 * adapter is filled synchronously. The progress bar is therefore hidden at once, and the row for
 * the current value is preselected before the dialog is returned. ButterflyClickListener writes
 * the tapped position back.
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

public final class ButterflyListDialog extends DialogFragment {
	public static ButterflyListDialog newInstance(int paramIndex) {
		ButterflyListDialog af = new ButterflyListDialog();
		Bundle bn = new Bundle();
		bn.putInt("DlgButterflyListParam0", paramIndex);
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
		// Any exception while reading the arguments leaves the slot at -1, which both switches
		// then treat as the countV default.
		try {
			i = getArguments().getInt("DlgButterflyListParam0");
		} catch (Exception e) {
			i = -1;
		}
		slotIndex = i;

		ActConfig ctx = (ActConfig) getActivity();
		final AlertDialog.Builder parent = new AlertDialog.Builder(ctx);
		LayoutInflater inflater = ctx.getLayoutInflater();
		final FlagListAdapter adapter = new FlagListAdapter(ctx, slotIndex);
		// The items are filled here on the UI thread, before the adapter is attached, so the list
		// is complete when it first shows.
		adapter.populateItems();

		View layout = inflater.inflate(R.layout.dlg_list_main, null);

		this.listView = (ListView) layout.findViewById(R.id.listView);
		this.progressBar = (ProgressBar) layout.findViewById(R.id.lmProgressBar);
		this.statusText = (TextView) layout.findViewById(R.id.dlm_textView);

		this.progressBar.setVisibility(View.GONE);
		this.statusText.setText(R.string.d_select_from_list);
		
		this.listView.setAdapter(adapter);

		int selection;
		// The row position equals the stored value, so setSelection moves the list to the current
		// setting; for example, slot 24 with lineWidth 3 moves to row 3. This switch must stay in
		// step with the one in ButterflyClickListener.
		switch (slotIndex) {
			case 22:
				selection = AppConfig.getSettings().countW;
				break;
			case 23:
				selection = AppConfig.getSettings().countX;
				break;
			case 24:
				selection = AppConfig.getSettings().lineWidth;
				break;
			case 25:
				selection = AppConfig.getSettings().quality;
				break;
			default:
				selection = AppConfig.getSettings().countV;
				break;
		}
		this.listView.setSelection(selection);

		final AlertDialog dlg = parent.create();
		dlg.setView(layout, 0, 0, 0, 0);

		this.listView.setOnItemClickListener(new ButterflyClickListener(this, ctx, dlg));

		return dlg;
	}

}
