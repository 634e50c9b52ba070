/*
 * Fits a sphere (center, radius and cached squared radius) around a mesh's vertices, writes it as
 * four floats and reads it back, and tests it against a ray. computeFromMesh sets the center to
 * the vertex average and the radius to the farthest vertex. load and copyFrom recompute
 * radiusSquared from radius, so the two stay in step. intersectsRay reuses the static tmpVec and
 * the static lastDistance, so calls must not overlap across threads.
 */
package com.dalmeren.math;

import android.util.Log;

import com.app.render.Mesh;
import com.telrezo.tools.BinaryIO;
import com.telrezo.tools.BinaryWritable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.FloatBuffer;

/**
 * A {@link BoundingSphere} surrounds an object in a scene.
 */
public final class BoundingSphere implements BinaryWritable {

	public float centerX;
	public float centerY;
	public float centerZ;
	public float radius;
	public float radiusSquared;

	static Vector3 tmpVec = new Vector3();
	/* Measurement gathered during ray intersection testing. */
	public static float lastDistance = 0.0f;

	public BoundingSphere() {
	}

	public BoundingSphere(float x, float y, float z) {
		centerX = x;
		centerY = y;
		centerZ = z;
		// The default radius of 1.5 gives a radiusSquared of 2.25.
		radius = 1.5f;
		radiusSquared = radius * radius;
	}

	/*
	 * Center is the average of all vertex positions in the Mesh, radius the
	 * largest distance of a vertex from it.
	 */
	public static BoundingSphere computeFromMesh(BoundingSphere result, Mesh m) {
		if (result == null)
			result = new BoundingSphere();
		// With a null mesh, no buffer or zero vertices, result is returned unchanged.
		if (m != null && m.floatView != null && m.vertexCount > 0) {

			FloatBuffer buf = m.floatView;
			int fpv = m.floatsPerVertex;
			float maxRadiusSquared = 0.0f;

			float[] center = new float[3];
			int baseIdx = 0;
			for (int i = 0; i < m.vertexCount; i++) {
				// Only the first three floats of each vertex are read, and fpv is the stride: with
				// fpv 8, vertex 2 starts at index 16.
				center[0] += buf.get(baseIdx + 0);
				center[1] += buf.get(baseIdx + 1);
				center[2] += buf.get(baseIdx + 2);
				baseIdx += fpv;
			}
			float divisor = 1.0f / m.vertexCount;
			center[0] *= divisor;
			center[1] *= divisor;
			center[2] *= divisor;

			baseIdx = 0;
			for (int i = 0; i < m.vertexCount; i++) {
				float dx = buf.get(baseIdx + 0) - center[0];
				float dy = buf.get(baseIdx + 1) - center[1];
				float dz = buf.get(baseIdx + 2) - center[2];
				float len = dx * dx + dy * dy + dz * dz;
				if (len > maxRadiusSquared)
					maxRadiusSquared = len;
				baseIdx += fpv;
			}

			result.centerX = center[0];
			result.centerY = center[1];
			result.centerZ = center[2];
			result.radius = (float) Math.sqrt(maxRadiusSquared);
			result.radiusSquared = maxRadiusSquared;
		}
		return result;
	}

	@Override
	public final int write(BinaryIO io, DataOutputStream stream) {
		io.writeInt(5);
		try {
			// Fields are written in the order load reads them; radiusSquared is not stored.
			stream.writeFloat(centerX);
			stream.writeFloat(centerY);
			stream.writeFloat(centerZ);
			stream.writeFloat(radius);
			return 0;
		} catch (IOException e) {
			Log.e("BSphere", "!!! SAVE ERROR !!!");
			e.printStackTrace();
		}
		return -1;
	}

	public final int load(DataInputStream stream) {
		try {
			centerX = stream.readFloat();
			centerY = stream.readFloat();
			centerZ = stream.readFloat();
			radius = stream.readFloat();
			radiusSquared = radius * radius;
			return 0;
		} catch (IOException e) {
			Log.e("BSphere", "!!! LOAD ERROR !!!");
			e.printStackTrace();
		}
		return -1;
	}

	public final void copyFrom(BoundingSphere t) {
		centerX = t.centerX;
		centerY = t.centerY;
		centerZ = t.centerZ;
		radius = t.radius;
		radiusSquared = radius * radius;
	}

	public final boolean intersectsRay(Ray ray) {
		tmpVec.set(centerX, centerY, centerZ);
		tmpVec.subtract(ray.origin);

		// check if ray origin is inside sphere; tmpVec becomes the unit
		// direction to the center
		lastDistance = tmpVec.normalize();
		// An origin inside the sphere always hits, whatever the direction.
		if (lastDistance < radius)
			return true;
		float b = tmpVec.dot(ray.direction);
		// If b <= 0, the center lies behind the origin, and since the origin is outside, the ray
		// misses.
		if (b > 0.0f) {
			// Ray.set normalizes direction, so projected is the distance along the ray to the
			// closest point. Example: a center 5 away with b 0.8 gives projected 4 and a squared
			// perpendicular distance of 25 - 16 = 9, which is a hit when the radius is 3.5
			// (12.25).
			float projected = b * lastDistance;
			if (lastDistance * lastDistance - projected * projected < radiusSquared)
				return true;
		}
		return false;
	}

}
