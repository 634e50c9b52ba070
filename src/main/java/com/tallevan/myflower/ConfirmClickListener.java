package com.tallevan.myflower;

import android.content.DialogInterface;

/**
 * On confirm: reset the settings, save them, bump reloadCount, then close the settings screen.
 */
final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final com.tallevan.myflower.WSettings settings;

    ConfirmClickListener(com.tallevan.myflower.WSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Reset comes before saveAll so the defaults are what gets written.
        AppConfig.getSettings().resetDefaults();
        AppConfig.saveAll();
        AppConfig.getSettings().reloadCount++;
        settings.finish();
    }
}
