/*
 * Dialog fragment with the coloring checkbox and five mode radio buttons, shown over ActConfig;
 * the cast in onCreateDialog requires that host. Each control starts from the current editor
 * settings. ViewUtils.findAndSetClick wires each control to ActConfig.onClick, which stores every
 * change at once. The OK button gets ColoringOkListener.
 */
package com.tallevan.myflower;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

public final class ColoringDialog		extends android.app.DialogFragment {

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		int val;
		ActConfig activity = (ActConfig) getActivity();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();

		View view = inflater.inflate(R.layout.dlg_coloring, null);

		// coloringOn of 1 means on; any other value leaves the box unchecked.
		val = AppConfig.instance.current.editor.coloringOn;
		CheckBox check1 = (CheckBox) ViewUtils.findAndSetClick(view, R.id.dlg_coloring_check1, activity);
		check1.setChecked(val == 1);

		// coloringMode 0 to 4 checks radio 1 to 5; a value outside that range leaves none checked.
		val = AppConfig.instance.current.editor.coloringMode;
		RadioButton radio1 = (RadioButton) ViewUtils.findAndSetClick(view, R.id.dlg_coloring_radio1, activity);
		if (val == 0) 		radio1.setChecked(true);
		RadioButton radio2 = (RadioButton) ViewUtils.findAndSetClick(view, R.id.dlg_coloring_radio2, activity);
		if (val == 1) 		radio2.setChecked(true);
		RadioButton radio3 = (RadioButton) ViewUtils.findAndSetClick(view, R.id.dlg_coloring_radio3, activity);
		if (val == 2) 		radio3.setChecked(true);
		RadioButton radio4 = (RadioButton) ViewUtils.findAndSetClick(view, R.id.dlg_coloring_radio4, activity);
		if (val == 3) 		radio4.setChecked(true);
		RadioButton radio5 = (RadioButton) ViewUtils.findAndSetClick(view, R.id.dlg_coloring_radio5, activity);
		if (val == 4) 		radio5.setChecked(true);
		
		
		builder.setView(view);

		builder.setPositiveButton(R.string.d_ok, new ColoringOkListener(this));

		return builder.create();
	}
}
