package com.dalmeren.model;

public final class TextureFace {
    // three vertex indices of a wrap or color face
    int vertex0;
    int vertex1;
    int vertex2;
    final SceneObject owner;

    public TextureFace(SceneObject owner) {
        this.owner = owner;
    }
}
