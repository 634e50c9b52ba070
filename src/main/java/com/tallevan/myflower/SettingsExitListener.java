package com.tallevan.myflower;

import android.content.DialogInterface;

/**
 * Dialog button listener that updates the checksum and closes the settings screen.
 */

final class SettingsExitListener implements DialogInterface.OnClickListener {
    /**
     * Screen to close once the dialog button is pressed.
     */
    final WSettings settings;

    SettingsExitListener(WSettings system) {
        settings = system;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        // Sets checksum slot 1 (1 + 0) and saves it before the screen closes.
        AppConfig.patchCheckSum(1, 0);
        settings.finish();
    }
}
