/*
 * Shows a long toast when the first menu button is pressed down while it is disabled and
 * config.selectedPreset equals 10. onTouch always returns false, so the touch is never consumed
 * and the view's normal handling still runs.
 */
package com.tallevan.myflower;

import android.view.MotionEvent;
import android.widget.Toast;

final class TouchHintListener implements android.view.View.OnTouchListener {
    final com.tallevan.myflower.SettingsPanelBuilder host;

    TouchHintListener(com.tallevan.myflower.SettingsPanelBuilder host) {
        this.host = host;
    }

    @Override
    public final boolean onTouch(android.view.View view, android.view.MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN){
        	if(view==host.menuButtons[0]){
        		if(host.config.selectedPreset==10){
        			if(!view.isEnabled()){
        				Toast toast=Toast.makeText(host.config,"SELECT USER PRESSET FIRST",Toast.LENGTH_LONG);
        				toast.show();
        			}
        		}
        	}
        }

        return false;
    }
}
