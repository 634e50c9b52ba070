package com.tallevan.myflower;

import android.content.DialogInterface;

/**
 * On confirm: restore the built-in presets and bump reloadCount. Nothing is saved here.
 */
final class ResetClickListener implements android.content.DialogInterface.OnClickListener {
    final com.tallevan.myflower.WSettings settings;

    ResetClickListener(com.tallevan.myflower.WSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        AppConfig.getSettings().restorePresets();
        AppConfig.getSettings().reloadCount++;
    }
}
