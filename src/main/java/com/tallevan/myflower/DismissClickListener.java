/*
 * Dialog button handler with an empty onClick: pressing that button changes no settings and does
 * not call back into WSettings.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final com.tallevan.myflower.WSettings settings;

    DismissClickListener(com.tallevan.myflower.WSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
