package com.sytanex;

import android.widget.CompoundButton;
import android.widget.ToggleButton;

final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

final ToggleGroup owner;
ToggleGroup group;

ToggleListener (ToggleGroup owner, ToggleGroup group) {
   this.owner = owner;
   this.group = group;
}

//
// OnCheckedChangeListener
//
@Override
public final void onCheckedChanged	(CompoundButton buttonView, boolean isChecked){

	final ToggleGroup  group    = this.group;
	ToggleButton checkBox = (ToggleButton) buttonView;
	final int 		   cbid     = checkBox.getId();

	int  ctrl;

	// Buttons are matched by view id, so ids must be distinct. Unchecking the selected button
	// re-checks it through check().
	for (ctrl=0; ctrl < group.buttons.size(); ctrl++) {
		checkBox = (ToggleButton) group.buttons.get(ctrl);
		if (checkBox.getId() == cbid) group.check(ctrl, true);
	}

}
//
}
