/*
 * Builds an AlertDialog that lists the vignettes from R.array.dlg_vignette, with the current
 * vignetteIndex marked through ActConfig.markSelectedItems. A pick goes to VignetteSelectListener
 * and the back button to VignetteCancelListener.
 */
package com.tallevan.myflower;

import android.app.DialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public final class VignetteDialogFragment extends DialogFragment {

    /**
     * Creates the vignette list dialog.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast fails with ClassCastException unless getActivity() is an ActConfig.
        final ActConfig parentActivity = (ActConfig) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        
        // The list position a user taps becomes the stored vignetteIndex as it is, so the array
        // order fixes the meaning of each index.
        builder.setItems(parentActivity.markSelectedItems(R.array.dlg_vignette,
                        AppConfig.getSettings().vignetteIndex),
                new VignetteSelectListener(this, parentActivity)).setNegativeButton(R.string.d_back,
                new VignetteCancelListener(this));
        
        return builder.create();
    }
}
