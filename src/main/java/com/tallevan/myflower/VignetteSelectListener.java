/*
 * Writes the picked list position straight into vignetteIndex and updates the panel's page text to
 * show it.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class VignetteSelectListener implements DialogInterface.OnClickListener {

    final VignetteDialogFragment parent;
    private final ActConfig config;

    VignetteSelectListener(VignetteDialogFragment parent, ActConfig parentActivity) {
        this.parent = parent;
        this.config = parentActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Set the vignette
        AppConfig.getSettings().vignetteIndex = which;
        // Page text is 1-based, so item 0 shows as 1; the 4 is passed through unchanged.
        config.panelBuilder.setPageText(which + 1, 4);
    } // end item clicked; onClick()
    
}
