/*
 * Contract for objects that take a mesh material and a matrix and report readiness.
 */
package com.renroza;

import com.app.render.Mesh;

public interface Renderable {

public abstract void applyMaterial ( Mesh mesh );
public abstract void setMatrix     ( float matrix[] );
public abstract boolean isReady();

}
