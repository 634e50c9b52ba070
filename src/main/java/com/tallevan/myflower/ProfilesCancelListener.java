/*
 * Back-button handler that ProfilesDialogFragment registers with setNegativeButton; onClick
 * changes nothing, so leaving the list keeps the current profile.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class ProfilesCancelListener implements DialogInterface.OnClickListener {

    final ProfilesDialogFragment parent;

    ProfilesCancelListener(ProfilesDialogFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // User cancelled the dialog.
        // Nothing happens.
    }
}
