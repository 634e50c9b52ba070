/*
 * Builds the app-picker dialog for one settings slot. The slot comes from the fragment arguments
 * and the list layout is inflated. AppListLoader then fills the adapter on a worker thread and
 * hands off to AppListUpdater on the UI thread. AppListClickListener stores the pick.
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

public final class AppListDialog extends DialogFragment {
	/**
	 * The slot index is kept in the arguments Bundle so onCreateDialog can read it back, also when
	 * the fragment is recreated.
	 */
	public static AppListDialog newInstance(int paramIndex) {
		AppListDialog af = new AppListDialog();
		Bundle bn = new Bundle();
		bn.putInt("DlgAppListParam0", paramIndex);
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
		// If reading the arguments throws, for example when there is no Bundle, the slot falls
		// back to -1.
		try {
			i = getArguments().getInt("DlgAppListParam0");
		} catch (Exception e) {
			i = -1;
		}
		slotIndex = i;

		ActConfig ctx = (ActConfig) getActivity();
		final AlertDialog.Builder parent = new AlertDialog.Builder(ctx);
		LayoutInflater inflater = ctx.getLayoutInflater();
		final AppListAdapter adapter = new AppListAdapter(ctx);

		View layout = inflater.inflate(R.layout.dlg_list_main, null);

		this.listView = (ListView) layout.findViewById(R.id.listView);
		this.progressBar = (ProgressBar) layout.findViewById(R.id.lmProgressBar);
		this.statusText = (TextView) layout.findViewById(R.id.dlm_textView);

		final AlertDialog dlg = parent.create();
		dlg.setView(layout, 0, 0, 0, 0);

		// The three view fields are assigned before this thread starts because AppListUpdater
		// reads them through the loader's owner once loading ends.
		new Thread(new AppListLoader(this, adapter, ctx)).start();

		this.listView.setOnItemClickListener(new AppListClickListener(this, adapter, dlg));

		return dlg;
	}

}
