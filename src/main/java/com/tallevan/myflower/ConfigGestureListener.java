/*
 * Turns horizontal swipes on the config screen into stepping through options on the current panel.
 */
package com.tallevan.myflower;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture Listener.
 */

public final class ConfigGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ActConfig config;

    public ConfigGestureListener(ActConfig activity) {
        super();
        config = activity;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        float dx;
        float dy;
        Log.e("ActConfig", "!!!onFling : " + vx + ", " + vy);
        dx = e2.getX()- e1.getX();
        dy = e2.getY()- e1.getY();
        // Needs a mostly horizontal swipe longer than 80 pixels (6400 is 80 squared); dx=60 with
        // dy=50 gives 6100 and is ignored.
        if (Math.abs(dx) > Math.abs(dy) && (dx*dx+ dy*dy > 6400f) && config.panelBuilder != null) {
            // A right swipe steps backward and a left swipe steps forward.
            if (dx> 0) {
                // Menu 10 steps the theme; other menus step with previous and next.
                if (config.menuId == 10)
                    config.panelBuilder.switchTheme(false);
                else
                    config.panelBuilder.previousValue();
            } else {
                if (config.menuId == 10)
                    config.panelBuilder.switchTheme(true);
                else
                    config.panelBuilder.nextValue();
            }
            return true;
        } else
            return false;
    }
}
