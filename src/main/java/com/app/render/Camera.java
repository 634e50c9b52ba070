/*
 * Keeps a view matrix and a projection matrix for one camera. On each update it publishes their
 * product and the camera position through static fields. The view comes from orbiting orbitCenter
 * using yaw, pitch and radius, or from copying a followed node's world matrix; setZoom or
 * setPerspective sets the projection. update must run after those setters and after changes to
 * mode, target or the orbit values, because the shared matrix, shared position and frustum are
 * refreshed there, in that order.
 */
package com.app.render;

import android.util.FloatMath;
import com.dalmeren.math.Frustum;
import com.dalmeren.math.Matrix;
import com.dalmeren.math.Matrix4;
import com.dalmeren.math.Vector3;

public final class Camera {
    // model matrix combined with the projection matrix, refreshed on every update
    public static Matrix4 sharedMatrix = new Matrix4();
    // camera position, refreshed on every update
    public static float[] sharedPosition = new float[4];

    /**
     * Starts at 0, which matches neither CAMERA_FOLLOW nor CAMERA_FREE, so update then leaves
     * modelMatrix as it is and only refreshes the shared values and the frustum.
     */
    public int mode = 0;
    public Frustum frustum = new Frustum();
    public int nodeMask = -1;
    SceneNode target = null;
    public Matrix4 modelMatrix = new Matrix4();
    public Matrix4 projectionMatrix = new Matrix4();
    RenderManager world;
    Vector3 position = new Vector3();
    Vector3 forward = new Vector3();
    int index = 0;
    Vector3 orbitCenter = new Vector3();
    Vector3 up = new Vector3(0f, 0f, 1f);
    public float fov;
    public float aspect;
    public float nearPlane;
    public float farPlane;
    public float yaw = 0f;
    public float pitch;
    public float radius;
    public float angularSpeed;
    public static final int CAMERA_FOLLOW = 1;
    public static final int CAMERA_FREE = 3;

    public Camera(RenderManager world) {
        this.world = world;
        modelMatrix.setIdentity();
        projectionMatrix.setIdentity();
    }

    public static Matrix4 getSharedMatrix() {
        return sharedMatrix;
    }

    public static float[] getSharedPosition() {
        return sharedPosition;
    }

    /**
     * fov is the angle, in radians, that a width of zoom spans at the near distance 19.9: zoom
     * 39.8 gives 2 * atan(1) = pi/2. aspect is zoom over the fixed height 10, so the same 39.8
     * gives 3.98.
     */
    public final void setZoom(float zoom) {
        fov = 2 * (float) Math.atan((zoom * 0.5f) / 19.9f);
        aspect = zoom / 10f;
        nearPlane = 19.9f;
        farPlane = 1000f;
        projectionMatrix.setFrustum(zoom, 10f, 19.9f, 1000f);
    }

    /**
     * The near plane here is 10 rather than setZoom's 19.9. fov reaches Matrix4.setPerspective
     * unchanged, so it must be in the unit that method expects.
     */
    public final void setPerspective(float verticalFov, float ratio) {
        fov = verticalFov;
        aspect = ratio;
        nearPlane = 10f;
        farPlane = 1000f;
        projectionMatrix.setPerspective(fov, aspect, nearPlane, farPlane);
    }

    /**
     * After the row-major values are loaded, the negated translation from slots 3, 7 and 11 is run
     * through the new matrix and written back to those slots, replacing the raw translation.
     */
    public final void setTransform(Matrix aMatrix) {
        modelMatrix.setIdentity();
        modelMatrix.setFromRowMajor(aMatrix.values);
        Vector3 cameraPosition = new Vector3();
        modelMatrix.transformVector(new Vector3(-aMatrix.values[3], -aMatrix.values[7], -aMatrix.values[11]), cameraPosition);
        modelMatrix.values[3] = cameraPosition.x;
        modelMatrix.values[7] = cameraPosition.y;
        modelMatrix.values[11] = cameraPosition.z;
    }

    public final void applyMatrix(Matrix4 m) {
        modelMatrix.setValues(m.values);
    }

    // A node's 3x4 row-major world matrix, as a column-major matrix with its translation.
    public final void applyMatrix(Matrix m) {
        modelMatrix.setFromRowMajor(m.values);
        modelMatrix.values[12] = m.values[3];
        modelMatrix.values[13] = m.values[7];
        modelMatrix.values[14] = m.values[11];
    }

    public final Matrix4 getModelMatrix() {
        return modelMatrix;
    }

    public final Vector3 getPosition() {
        return position;
    }

    /**
     * Negates the translation slots and transforms by the transposed matrix. When the rotation
     * part is orthonormal its transpose is its inverse, so this recovers the eye point. Only this
     * method and the free-orbit branch of update write position.
     */
    public final void extractPosition() {
        final Vector3 p = new Vector3(-modelMatrix.values[3], -modelMatrix.values[7], -modelMatrix.values[11]);
        modelMatrix.transformVectorTransposed(p, position);
    }

    public final void update() {
        switch (mode) {
            case CAMERA_FREE:
                // orbit around the look-at point
                position.copyFrom(orbitCenter);
                // Scaled by frame time, so angularSpeed is radians per unit of scaledMsFloat; yaw
                // keeps growing and is never wrapped.
                yaw += angularSpeed * world.scaledMsFloat;
                // This is a spherical offset of length radius around the centre held in orbitCenter,
                // with z as up to match the up vector. Pitch 0 keeps the camera level with the
                // centre.
                float cosPitch = FloatMath.cos(pitch);
                position.x += radius * FloatMath.sin(yaw) * cosPitch;
                position.y += (radius * FloatMath.cos(yaw) * cosPitch);
                position.z += (radius * FloatMath.sin(pitch));
                modelMatrix.setLookAt(position, orbitCenter, up);
                break;

            case CAMERA_FOLLOW:
                // The node's attachment is updated first so worldMatrix is current before it is
                // copied; position is not touched in this branch.
                if (target != null) {
                    target.attachment.update();
                    this.applyMatrix(target.worldMatrix);
                }
                break;
        }

        if (modelMatrix != null) {
            sharedMatrix.setValues(modelMatrix.values);
            if (projectionMatrix != null) {
                sharedMatrix.multiply(projectionMatrix);
            }
        }
        sharedPosition[0] = position.x;
        sharedPosition[1] = position.y;
        sharedPosition[2] = position.z;
        frustum.setFromCamera(this);
    }
}
