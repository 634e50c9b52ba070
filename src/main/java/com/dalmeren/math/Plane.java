package com.dalmeren.math;

/**
 * A {@link Plane} represents a mathematical plane in space. It is represented
 * by a position and a normal vector. A {@link Plane} is used by frustum
 * culling.
 */
public final class Plane {
	public float originX, originY, originZ;
	public float normalX, normalY, normalZ;

	public final void copyFrom(Plane other) {
		originX = other.originX;
		originY = other.originY;
		originZ = other.originZ;
		normalX = other.normalX;
		normalY = other.normalY;
		normalZ = other.normalZ;
	}

	public final void translate(Vector3 v) {
		originX += v.x;
		originY += v.y;
		originZ += v.z;
	}

	/**
	 * Set the plane from three points. The plane position is point1, the normal
	 * is the normalized (point2 - point1) x (point3 - point1).
	 */
	public final void setFromThreePoints(Vector3 point1, Vector3 point2,
			Vector3 point3) {

		/* compute two vectors in the plane from 1 to 2 and 1 to 3 */
		tmpA.copyFrom(point2);
		// The normal follows argument order: swapping point2 and point3 flips it.
		tmpA.subtract(point1);

		tmpB.copyFrom(point3);
		tmpB.subtract(point1);

		originX = point1.x;
		originY = point1.y;
		originZ = point1.z;
		Vector3.cross(tmpC, tmpA, tmpB);
		tmpC.normalize();
		normalX = tmpC.x;
		normalY = tmpC.y;
		normalZ = tmpC.z;
	}

	/** Test whether a BoundingSphere is inside the {@link Plane}. */
	public final boolean isSphereInside(BoundingSphere sphere) {
		/* Compute a vector from the plane origin to the sphere's center */
		tmpA.x = sphere.centerX - originX;
		tmpA.y = sphere.centerY - originY;
		tmpA.z = sphere.centerZ - originZ;

		/* Distance to center; tmpA becomes the unit direction to it */
		final float dist = tmpA.normalize();
		/* Cosine between the direction to the center and the normal */
		final float normalDist = tmpA.x * normalX + tmpA.y * normalY + tmpA.z
				* normalZ;

		/*
		 * The sphere is outside only if its center lies behind the plane by at
		 * least the radius.
		 */
		return (normalDist > 0.0f ? true
				: (dist * -normalDist < sphere.radius ? true : false));
	}

	/**
	 * Overwritten by setFromThreePoints and isSphereInside, so calls must not overlap across
	 * threads.
	 */
	static Vector3 tmpA = new Vector3();
	static Vector3 tmpB = new Vector3();
	static Vector3 tmpC = new Vector3();
}
