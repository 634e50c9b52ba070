package com.dalmeren.math;

import com.app.render.Camera;

///////////////////////////////////////////////////////////////////////////////

/**
 * Representation of a view frustum, or a truncated volume of space, such as a
 * truncated, slanted pyramid. Viewing or perspective projection results in a
 * view frustum that looks like a truncated pyramid (long, irregular, slanted),
 * rather than like a regular frustum (of a conical solid), or frustum of a
 * pyramid. However, such a view frustum is still often simply called a frustum.
 * View frustums are what cameras and human eyes see. Orthographic projection
 * results in a normal frustum shape: any plane parallel to the base is square
 * or rectangular.
 * 
 */
public final class Frustum {

	// corners[0] is the camera position, corners[1..4] are the corners of the
	// near plane rectangle.

	Plane[] planes;
	Vector3[] corners;
	boolean flipVertical;

	/**
	 * Creates a frustum with six planes and five corner points. Planes [0..3]
	 * are the side planes, [4] is the near plane and [5] the far plane.
	 */
	public Frustum() {
		planes = new Plane[6];
		corners = new Vector3[5];
		/*
		 * When set, the vertical coordinate is flipped in computePickRay.
		 */
		flipVertical = true;
		for (int i = 0; i < 6; i++)
			planes[i] = new Plane();
		for (int i = 0; i < 5; i++)
			corners[i] = new Vector3();
	}

	/**
	 * Rebuilds all five corners and six planes from the camera's model matrix, overwriting earlier
	 * contents.
	 */
	public final void setFromCamera(Camera cam) {
		Matrix4.extractTranslation(cam.modelMatrix.values, corners[0]);

		// The axes come from values 0-2, 4-6 and 8-10 and are normalized, so scale in the model
		// matrix does not stretch the near rectangle.
		Vector3 i = new Vector3(cam.modelMatrix.values[0],
		        cam.modelMatrix.values[1],
		        cam.modelMatrix.values[2]);
		Vector3 j = new Vector3(cam.modelMatrix.values[4],
		        cam.modelMatrix.values[5],
		        cam.modelMatrix.values[6]);
		Vector3 k = new Vector3(cam.modelMatrix.values[8],
		        cam.modelMatrix.values[9],
		        cam.modelMatrix.values[10]);

		i.normalize();
		j.normalize();
		k.normalize();

		// Half extents of the near rectangle: nearHeight along i, nearWidth along j. With fov
		// pi/2, nearPlane 1 and aspect 2: tang 1, nearHeight 1, nearWidth 0.5.
		float tang = (float) Math.tan(0.5f * cam.fov);
		final float nearHeight = cam.nearPlane * tang;
		final float nearWidth = nearHeight / cam.aspect;

		// tmpA is the near rectangle's center, nearPlane units along -k; tmpB holds the -j offset
		// shared by corners 1 and 2.
		tmpA.copyFrom(k);
		tmpA.scale(-cam.nearPlane);
		tmpA.add(corners[0]);
		tmpB.copyFrom(j);
		tmpB.scale(-nearWidth);
		tmpC.copyFrom(i);
		tmpC.scale(-nearHeight);
		tmpC.add(tmpB);
		tmpC.add(tmpA);

		// Corners go 1 (-i,-j), 2 (+i,-j), 3 (+i,+j), 4 (-i,+j), so consecutive indices follow the
		// rectangle's edges.
		corners[1].copyFrom(tmpC);
		// corner[2]
		tmpC.copyFrom(i);
		tmpC.scale(nearHeight);
		tmpC.add(tmpB);
		tmpC.add(tmpA);
		corners[2].copyFrom(tmpC);
		// corner[4]
		tmpB.copyFrom(j);
		tmpB.scale(nearWidth);
		tmpC.copyFrom(i);
		tmpC.scale(-nearHeight);
		tmpC.add(tmpB);
		tmpC.add(tmpA);
		corners[4].copyFrom(tmpC);
		// corner[3]
		tmpC.copyFrom(i);
		tmpC.scale(nearHeight);
		tmpC.add(tmpB);
		tmpC.add(tmpA);
		corners[3].copyFrom(tmpC);

		/*
		 * Side planes from the camera position and two neighbouring near
		 * corners, then the near plane.
		 */

		for (int id = 0; id < 4; id++) {
			// b wraps from 5 to 1, so the last side plane uses corners 4 and 1. Passing b before a
			// fixes the normal direction; swapping them flips every side normal and inverts
			// intersectsSphere.
			int a = id + 1;
			int b = id + 2;
			if (b > 4)
				b = 1;
			planes[id].setFromThreePoints(corners[0], corners[b], corners[a]);
		}
		planes[4].setFromThreePoints(corners[1], corners[3], corners[2]);

		// Far can be computed from near
		planes[5].normalX = -planes[4].normalX;
		planes[5].normalY = -planes[4].normalY;
		planes[5].normalZ = -planes[4].normalZ;

		tmpA.set(planes[4].normalX, planes[4].normalY, planes[4].normalZ);
		tmpA.scale(cam.farPlane);
		tmpA.add(corners[0]);
		planes[5].originX = tmpA.x;
		planes[5].originY = tmpA.y;
		planes[5].originZ = tmpA.z;
	}

	/**
	 * Fresh objects are allocated, so this frustum shares none with f.
	 */
	public final void copyFrom(Frustum f) {
		for (int i = 0; i < 6; i++)
			planes[i] = new Plane();
		for (int i = 0; i < 6; i++)
			planes[i].copyFrom(f.planes[i]);
		for (int i = 0; i < 5; i++)
			corners[i] = new Vector3(f.corners[i]);
		flipVertical = f.flipVertical;
	}

	/**
	 * nx and ny, scaled by width and height, are lerp factors across the near rectangle, 0 and 1
	 * being its edges. The result is a unit ray from the camera through that point.
	 */
	public final void computePickRay(Ray result, float nx, float ny, float width,
	        float height) {
		nx *= width;
		ny *= height;
		float tempNY;
		if (flipVertical)
			tempNY = 1.0f - ny;
		else
			tempNY = ny;

		Vector3.lerp(tmpB, corners[1], corners[2], nx);
		Vector3.lerp(tmpC, corners[4], corners[3], nx);
		Vector3.lerp(tmpA, tmpB, tmpC, tempNY);
		result.set(corners[0], tmpA);
	}

	public final void translate(Vector3 v) {
		for (int i = 0; i < 6; i++)
			planes[i].translate(v);
		for (int i = 0; i < 5; i++)
			corners[i].add(v);
	}

	public final boolean intersectsSphere(BoundingSphere sphere) {
		for (int i = 0; i < 6; i++)
			if (!planes[i].isSphereInside(sphere))
				return false;
		return true;
	}

	/**
	 * Shared by all instances, so setFromCamera and computePickRay must not run concurrently.
	 */
	static Vector3 tmpA = new Vector3();
	static Vector3 tmpB = new Vector3();
	static Vector3 tmpC = new Vector3();
}
