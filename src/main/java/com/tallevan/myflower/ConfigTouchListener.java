package com.tallevan.myflower;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes touch events of the config screen to its gesture detector.
 */
final class ConfigTouchListener implements View.OnTouchListener {
    final ActConfig config;

    ConfigTouchListener(ActConfig activity) {
        config = activity;
    }

    @Override
    public final boolean onTouch(View p0, MotionEvent p1) {
        // Every touch is fed to the detector so flings can be recognised.
        config.gestureDetector.onTouchEvent(p1);
        // False leaves the event unconsumed, so the touched view still handles it itself.
        return false;
    }
}
