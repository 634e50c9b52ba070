/*
 * Runs on the GL render thread, where GlLayerView queues a copied MotionEvent. Up to five pointers
 * are copied into GlLayerView's static id and coordinate arrays and passed to TouchTracker. The
 * first pointer's position then goes to the frame renderer's touch state when one exists.
 */
package com.tallevan.myflower;

import android.view.MotionEvent;

import com.telrezo.tools.TouchTracker;

/**
 * Handles a <code>MotionEvent</code> on the render thread.
 */
final class TouchEventRunnable implements Runnable {

    final GlLayerView view;
    private final MotionEvent event;

    TouchEventRunnable(GlLayerView view, MotionEvent ev) {
        super();
        this.view = view;
        event = ev;
    }

    @Override
    public final void run() {
        // Copy up to five pointers and forward them to the touch tracker
        final int pointerCnt = Math.min(event.getPointerCount(), 5);
        // The cap of five fits pointerIds (5 slots) and pointerCoords (10 slots, x then y per
        // pointer).
        for (int i = 0; i < pointerCnt; i++) {
            GlLayerView.pointerIds[i] = event.getPointerId(i);
            GlLayerView.pointerCoords[i * 2] = event.getX(i);
            GlLayerView.pointerCoords[i * 2 + 1] = event.getY(i);
        }
        TouchTracker.instance.onTouchEvent(event.getAction(), pointerCnt, GlLayerView.pointerIds, GlLayerView.pointerCoords);

        // When frameRenderer is null, only the tracker sees the event.
        if (view.activity.previewRenderer.frameRenderer != null) {
            view.activity.previewRenderer.frameRenderer.touchState.onTouch(event.getAction(),
                    event.getX(), event.getY());
        }
    }
}
