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
    public final boolean onTouch(View view, MotionEvent event) {
        // Every touch is fed to the detector so flings can be recognised.
        config.gestureDetector.onTouchEvent(event);
        // False leaves the event unconsumed, so the touched view still handles it itself.
        return false;
    }
}
