/*
 * Back-button handler that TouchEffectDialogFragment registers with setNegativeButton; onClick
 * changes nothing, so the current touch effect stays in place.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class TouchEffectCancelListener implements DialogInterface.OnClickListener {

    final TouchEffectDialogFragment parent;

    TouchEffectCancelListener(TouchEffectDialogFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // User cancelled the dialog.
        // Nothing happens.
    }
}
