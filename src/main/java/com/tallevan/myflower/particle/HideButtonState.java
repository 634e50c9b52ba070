/*
 * Per-button data for HideButton: a color, a center, half-extents and a two-row frame table that
 * addFrame fills in call order. HideButton.isFinished reads frameIndex to decide whether the
 * button is done.
 */
package com.tallevan.myflower.particle;

import com.dalmeren.math.Color;

public final class HideButtonState {
    public final HideButton owner;
    HideButton controller;
    public Color color;
    public float[][] frames;
    int frameCount;
    public int frameIndex;
    public float centerX;
    public float centerY;
    public float halfWidth;
    public float halfHeight;

    public HideButtonState(HideButton owner, HideButton controller) {
        this.owner = owner;
        color = new Color();
        frames = new float[2][4];
        frameCount = 0;
        frameIndex = 0;
        this.controller = controller;
    }

    public final void addFrame(float uOffset) {
        // Only frames.length (2) entries are filled. Once both are used, further calls change
        // nothing.
        if (frameCount < frames.length) {
            // Each filled row reads 0.5, -1, uOffset, 1, and only the third value differs between
            // calls.
            frames[frameCount][0] = 0.5f;
            frames[frameCount][1] = -1.0f;
            frames[frameCount][2] = uOffset;
            frames[frameCount][3] = 1.0f;
            frameCount += 1;
        }
    }
}
