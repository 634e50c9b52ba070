/*
 * Ad listener that holds the settings screen; both callbacks do nothing.
 */
package com.tallevan.myflower;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener of the settings screen.
 */

final class SettingsAdListener extends AdListener {
    final WSettings settings;

    SettingsAdListener(WSettings system) {
        super();
        settings = system;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
    }
}
