/*
 * Stores the picked touch effect in the settings, then shows that effect's name from the same
 * string array in the panel's top info.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class TouchEffectSelectListener implements DialogInterface.OnClickListener {

    final TouchEffectDialogFragment parent;
    private final ActConfig config;

    TouchEffectSelectListener(TouchEffectDialogFragment parent, ActConfig parentActivity) {
        this.parent = parent;
        this.config = parentActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        AppConfig.getSettings().setTouchEffect(which);
        
        final String[] colorEntryList = parent.getResources().getStringArray(R.array.touch_effect_entries);
        // Reads touchEffectIndex back after setTouchEffect instead of using which, so the label
        // shows whatever index setTouchEffect stored.
        config.panelBuilder.setTopInfo(colorEntryList[AppConfig.getSettings().touchEffectIndex]);
    } // end clicked; onClick()
    
}
