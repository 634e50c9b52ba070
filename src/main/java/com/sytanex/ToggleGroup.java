/*
 * Makes a list of ToggleButtons act as a single-choice group. Every added button reports changes
 * through one shared ToggleListener, which calls check with that button's index. check turns on
 * only the chosen button, with listeners detached during the change. It tells the
 * SelectionListener when the index changes and notify is set.
 */
package com.sytanex;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import java.util.ArrayList;

public final class ToggleGroup {

Context context;
ViewGroup parent;
/**
 * Stays -1 until check first runs.
 */
int selectedIndex = -1;
SelectionListener listener = null;

ArrayList buttons   = new ArrayList(8);

ToggleListener checkListener;

//----------------------------------------

public ToggleGroup ( Context context, ViewGroup parent, SelectionListener listener ) {

	this.context  	 = context;
	this.parent   	 = parent;
	this.listener 	 = listener;
	this.checkListener = new ToggleListener(this, this);

}

//----------------------------------------

private void setAllListeners ( ToggleListener checkListener ) {

	ToggleButton button;

	for (int cnt = 0; cnt < buttons.size(); cnt++) {
		button = (ToggleButton)buttons.get(cnt);
		button.setOnCheckedChangeListener(checkListener);
		}
}

//----------------------------------------

public final int addButton ( ToggleButton button ) {

	final int index;

	if (button == null) {
		index = -1;
		}
	else {
		// The returned index is the button's list position, which check uses; a null button
		// returns -1 and is not added.
		index = buttons.size();
		buttons.add(button);
		button.setOnCheckedChangeListener(checkListener);
		}

	return (index);
}

//----------------------------------------

public final void check ( int ctrlIndex, boolean notify ) {

	ToggleButton button;

	// detach listeners so the state changes below do not call back into this group
	setAllListeners(null);

	for (int ctrl = 0; ctrl < buttons.size(); ctrl++) {
	    button = (ToggleButton)buttons.get(ctrl);
		if (button.isChecked()) {
		    if (ctrl != ctrlIndex) {
				button.setChecked(false);
			    }
			}
		else {
		    if (ctrl == ctrlIndex) {
				button.setChecked(true);
				}
			}
		}

	setAllListeners(checkListener);

	// Checking the current index only re-syncs the buttons, with no callback; an out-of-range
	// index such as -1 unchecks every button and is still stored.
	if (selectedIndex != ctrlIndex) {
	    selectedIndex  = ctrlIndex;
		if (notify && listener != null) listener.onSelectionChanged(this, this.selectedIndex);
		}

}


}
