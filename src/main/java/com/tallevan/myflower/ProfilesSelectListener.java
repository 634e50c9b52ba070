/*
 * Applies the profile picked in the list by loading that preset for the current flower, then
 * refreshes the panel's theme label while menu 10 or 20 is shown.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class ProfilesSelectListener implements DialogInterface.OnClickListener {

    final ProfilesDialogFragment parent;
    private final ActConfig config;

    ProfilesSelectListener(ProfilesDialogFragment parent, ActConfig parentActivity) {
        this.parent = parent;
        this.config = parentActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Set flower profile
        AppConfig.getSettings().loadPreset(AppConfig.getFlowerIndex(), which, true);
        
        // The label is refreshed only while menuId is 10 or 20; elsewhere the preset is loaded
        // without a label update.
        if (config.menuId == 10 || config.menuId == 20) {
            SettingsPanelBuilder menuBuilder = config.panelBuilder;
            AppConfig.getFlowerIndex();
            menuBuilder.updateThemeLabel();
        }
    }
}
