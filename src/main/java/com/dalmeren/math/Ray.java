package com.dalmeren.math;

/**
 * A data structure to hold data about a ray intersection test or casting.
 */
public final class Ray {

	Vector3 origin;
	Vector3 direction;

	/**
	 * Define a ray as an origin 3D vector and a 3D direction vector.
	 */
	public Ray() {
		origin = new Vector3();
		direction = new Vector3();
	}

	/**
	 * The second argument is a point on the ray; direction becomes the unit vector from origin
	 * toward it.
	 */
	public final void set(Vector3 origin, Vector3 direction) {
		this.origin.copyFrom(origin);
		this.direction.copyFrom(direction);
		this.direction.subtract(origin);
		this.direction.normalize();
	}

	static Vector3 tmpC = new Vector3();
	static Vector3 tmpD = new Vector3();
	static Vector3 tmpE = new Vector3();

}
