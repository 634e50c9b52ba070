/*
 * Activity showing a pick list. Its first intent extra chooses the mode: 21 to 23 give a butterfly
 * list from FlagListAdapter, and any other value gives the app list. onCreate loads settings and
 * builds only the adapter that mode needs. onResume shows a progress screen and starts a
 * ListRefreshTask thread that is given this activity. populateList then swaps in the list layout,
 * caption and adapter for the same mode and sends item clicks to ListItemClickListener.
 */
package com.tallevan.myflower;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class ActListView extends Activity {

	ListView 		listView;

	AppListAdapter 	appAdapter;
	FlagListAdapter	butterflyAdapter;

	/**
	 * A missing or non-numeric extra leaves -1, which falls to the default app list in both
	 * switches.
	 */
	int 			listMode = -1;
	int				initialSelection = 0;

	public final void  populateList() {

		BaseAdapter baseAdapter = null;
		String 		caption = null;
		int			index = 0;

		switch (listMode) {

		default:
			baseAdapter = appAdapter;
			caption = "SELECT APP:";
			break;

		case 21:
			baseAdapter = butterflyAdapter;
			caption = "SELECT BUTTERFLY:";
			// Each butterfly mode scrolls to the stored count for its slot; the app list starts at
			// row 0.
			index = AppConfig.getSettings().countV;
			break;
		case 22:
			baseAdapter = butterflyAdapter;
			caption = "SELECT BUTTERFLY:";
			index = AppConfig.getSettings().countW;
			break;
		case 23:
			baseAdapter = butterflyAdapter;
			caption = "SELECT BUTTERFLY:";
			index = AppConfig.getSettings().countX;
			break;
		}

		// Replaces the progress screen set in onResume, so the views below must be looked up after
		// this call.
		setContentView(R.layout.list_main);		

		TextView tv = (TextView) findViewById(R.id.textView);
		tv.setText(caption);

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(baseAdapter);

		listView.setOnItemClickListener(new ListItemClickListener(this));

		listView.setSelection(index);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppConfig.load(getSharedPreferences("myflower_settings", MODE_PRIVATE));

		Intent intent = getIntent();

		String messageID = intent.getStringExtra(
				"com.tallevan.myflower.MESSAGE_ALV1");
		try		{ listMode = Integer.parseInt(messageID); } 
		catch	(NumberFormatException ex) { ; };

		messageID = intent.getStringExtra(
				"com.tallevan.myflower.MESSAGE_ALV2");
		try		{ initialSelection = Integer.parseInt(messageID); } 
		catch	(NumberFormatException ex) { ; };

		switch (listMode) {

		default:
			appAdapter = new AppListAdapter(this);
			break;

		case 21:
			butterflyAdapter = new FlagListAdapter(this, 21);
			break;
		case 22:
			butterflyAdapter = new FlagListAdapter(this, 22);
			break;
		case 23:
			butterflyAdapter = new FlagListAdapter(this, 23);
			break;
		}
	}	
	@Override
	protected void onResume() {

		super.onResume();

		setContentView(R.layout.progress_screen);

		Thread thread = new Thread(new ListRefreshTask(this));
		thread.start();
	}
}
