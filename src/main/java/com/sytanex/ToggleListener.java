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
	ToggleButton checkBox;

	int  ctrl;

	// The tapped button itself is matched, so buttons without ids work too. Unchecking the selected
	// button re-checks it through check().
	for (ctrl=0; ctrl < group.buttons.size(); ctrl++) {
		checkBox = (ToggleButton) group.buttons.get(ctrl);
		if (checkBox == buttonView) group.check(ctrl, true);
	}

}
//
}
