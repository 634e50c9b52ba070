package com.dalmeren.model;

import com.dalmeren.math.Vector3;

/**
 * Holds integer data and three vector samples belonging to a SceneObject.
 */
public final class NodeState {
    int x;
    int y;
    int z;
    int w;
    int flags;
    Vector3[] samples;
    final SceneObject owner;

    /**
     * Constructor for the NodeState class
     *
     * @param node the node object that this state belongs to
     */
    public NodeState(SceneObject node) {
        this.owner = node;
        // Three slots, each null until assigned.
        this.samples = new Vector3[3];
    }
}
