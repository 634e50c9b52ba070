/*
 * Builds an AlertDialog that lists the flower profiles from R.array.dlg_profiles_01, with the
 * stored preset for the current flower marked through ActConfig.markSelectedItems. A pick goes to
 * ProfilesSelectListener and the back button to ProfilesCancelListener.
 */
package com.tallevan.myflower;

import android.app.DialogFragment;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

public final class ProfilesDialogFragment extends DialogFragment {

    /**
     * Creates the flower profile list dialog.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast fails with ClassCastException unless getActivity() is an ActConfig.
        final ActConfig parentActivity = (ActConfig) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        
        // presetCol is indexed by the current flower index, so each flower has its own marked
        // profile.
        builder.setItems(parentActivity.markSelectedItems(R.array.dlg_profiles_01,
                        AppConfig.getSettings().presetCol[AppConfig.getFlowerIndex()]),
                new ProfilesSelectListener(this, parentActivity)).setNegativeButton(R.string.d_back,
                new ProfilesCancelListener(this));
        
        return builder.create();
    }
}
