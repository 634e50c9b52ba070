package com.dalmeren.model;

import com.dalmeren.math.Vector3;

/**
 * One *MESH_FACE: its three vertex indices, its material id and the three vertex normals read
 * for it, belonging to a SceneObject.
 */
public final class MeshFace {
    int vertex0;
    int vertex1;
    int vertex2;
    int w;
    int materialId;
    Vector3[] normals;
    final SceneObject owner;

    /**
     * Constructor for the MeshFace class
     *
     * @param node the node object that this face belongs to
     */
    public MeshFace(SceneObject node) {
        this.owner = node;
        // Three slots, each null until assigned.
        this.normals = new Vector3[3];
    }
}
