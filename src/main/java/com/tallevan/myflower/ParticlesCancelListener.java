/*
 * Click handler that ignores the click; it keeps a reference to the particles dialog it belongs
 * to.
 */
package com.tallevan.myflower;

import android.content.DialogInterface;

final class ParticlesCancelListener implements DialogInterface.OnClickListener {
    final ParticlesDialog owner;

    ParticlesCancelListener(ParticlesDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
