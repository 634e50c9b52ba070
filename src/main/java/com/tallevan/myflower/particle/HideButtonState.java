package com.tallevan.myflower.particle;

import com.dalmeren.math.Color;

public final class HideButtonState {
    public final HideButton owner;
    HideButton controller;
    public Color random;
    public float[][] slots;
    int usedSlots;
    public int emitted;
    public float startX;
    public float startY;
    public float radius;
    public float speed;

    /**
     * The first argument becomes owner and the second becomes controller.
     */
    public HideButtonState(HideButton owner, HideButton controller) {
        this.owner = owner;
        random = new Color();
        slots = new float[2][4];
        usedSlots = 0;
        emitted = 0;
        this.controller = controller;
    }

    public final void update(float dt) {
        // Only slots.length (2) entries are filled. Once both are used, further calls change
        // nothing.
        if (usedSlots < slots.length) {
            slots[usedSlots][0] = 0.5f;
            slots[usedSlots][1] = -1.0f;
            slots[usedSlots][2] = dt;
            slots[usedSlots][3] = 1.0f;
            usedSlots += 1;
        }
    }
}
