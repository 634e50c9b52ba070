package com.dalmeren.math;

import com.telrezo.tools.MathUtils;

/**
 * This class implements "matrix" that are only defined for homogeneous 3D
 * points. The internal matrix representation assumes the last row to be the
 * constant row [ 0 0 0 1 ], i.e. this class implements only a special set of
 * possible 3D transformations that can be combined in any order.
 * 
 */
public final class Matrix {
	/**
	 * Row-major 3x4: row r is values[4r..4r+3], translation at 3, 7 and 11, as transformPoint
	 * reads it.
	 */
	public float[] values = new float[12];

	static final float[] IDENTITY = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0 };

	/** Create a new identity matrix. */
	public Matrix() {
		// The other entries are already zero from array initialization.
		values[0] = values[5] = values[10] = 1f;
	}
	
	public Matrix(Matrix m) {
		for (int i=0; i < values.length; i++) 
			values[i] = m.values[i];
	}

	/** Set matrix to identity matrix. */
	public final void setIdentity() {
		for (int i = 0; i < IDENTITY.length; i++) {
			values[i] = IDENTITY[i];
		}
	}

	/**
	 * Create string containing matrix values in [ r, r, r, r ] form appended
	 * to the string parameter.
	 */
	public final String appendDescription(String s) {
		int i;
		if (s == null) {
			s = "";
		}
		// Only the three stored rows are printed; the constant last row is implied.
		for (i = 0; i < 12; i += 4) {
			s += String.format("[ %3.3f, %3.3f, %3.3f, %3.3f ]",
					values[i + 0], values[i + 1], values[i + 2], values[i + 3]);
		}
		return s;
	}

	/** Multiply all matrix values with a scalar. */
	public final void scale(float ks) {
		// Scales the translation column too.
		for (int idx = 0; idx < values.length; idx++) {
			values[idx] *= ks;
		}
	}

	/**
	 * Transformation of a Point.
	 * 
	 * @param src
	 *            Input point
	 * @param dst
	 *            Transformed point
	 */
	public final void transformPoint(Vector3 src, Vector3 dst) {
		dst.x = src.x * values[0] + src.y * values[1] + src.z * values[2]
				+ values[3];
		dst.y = src.x * values[4] + src.y * values[5] + src.z * values[6]
				+ values[7];
		dst.z = src.x * values[8] + src.y * values[9] + src.z * values[10]
				+ values[11];
	}

	/** Copy matrix values from array into class. */
	public final void set(float[] v) {
		// Copies only the overlap: a shorter v leaves the remaining values untouched, a longer one
		// is truncated.
		int vlen = Math.min(v.length, values.length);
		for (int idx = 0; idx < vlen; idx++) {
			values[idx] = v[idx];
		}
	}

	/** Copy matrix values to some other array. */
	public static void copy(float[] src, float[] dst) {
		// Copies dst.length entries, so src must be at least that long.
		for (int idx = 0; idx < dst.length; idx++) {
			dst[idx] = src[idx];
		}
	}

	/** Reset the rotation part to identity, keeping the translation. */
	public final void resetRotation() {
		for (int i = 0; i < 3; i++) {
			values[i] = IDENTITY[i];
			values[i + 4] = IDENTITY[i + 4];
			values[i + 8] = IDENTITY[i + 8];
		}
	}

	/**
	 * Set the translation part of a matrix from a 3D point.
	 * 
	 * @param M
	 *            Matrix to change.
	 * @param p
	 *            Array containing the translation.
	 * @param pIndex
	 *            Index of the translation's x value in p.
	 * @return M
	 */
	static public float[] setTranslation(float[] M, float[] p, int pIndex) {
		M[0 * 4 + 3] = p[pIndex + 0]; // values at [3, 7, 11]
		M[1 * 4 + 3] = p[pIndex + 1];
		M[2 * 4 + 3] = p[pIndex + 2];
		return M;
	}

	/**
	 * Multiplication of two Matrices.
	 * 
	 * @param m1
	 *            First matrix
	 * @param m2
	 *            Second matrix
	 * @return Resulting matrix
	 */
	static public float[] multiply(float[] R, float[] m1, float[] m2) {

		// R = m2 x m1, so a point transformed by R gets m1 first, then m2. R must not be m1 or m2,
		// since later rows read entries already overwritten.
		R[0] = m1[0] * m2[0] + m1[4] * m2[1] + m1[8] * m2[2];
		R[1] = m1[1] * m2[0] + m1[5] * m2[1] + m1[9] * m2[2];
		R[2] = m1[2] * m2[0] + m1[6] * m2[1] + m1[10] * m2[2];
		R[3] = m1[3] * m2[0] + m1[7] * m2[1] + m1[11] * m2[2] + m2[3];

		R[4] = m1[0] * m2[4] + m1[4] * m2[5] + m1[8] * m2[6];
		R[5] = m1[1] * m2[4] + m1[5] * m2[5] + m1[9] * m2[6];
		R[6] = m1[2] * m2[4] + m1[6] * m2[5] + m1[10] * m2[6];
		R[7] = m1[3] * m2[4] + m1[7] * m2[5] + m1[11] * m2[6] + m2[7];

		R[8] = m1[0] * m2[8] + m1[4] * m2[9] + m1[8] * m2[10];
		R[9] = m1[1] * m2[8] + m1[5] * m2[9] + m1[9] * m2[10];
		R[10] = m1[2] * m2[8] + m1[6] * m2[9] + m1[10] * m2[10];
		R[11] = m1[3] * m2[8] + m1[7] * m2[9] + m1[11] * m2[10] + m2[11];
		return R;
	}

	/**
	 * Linear interpolation from matrix m1 to matrix m2.
	 * 
	 * @param dst
	 *            Result interpolation matrix
	 * @param m1
	 *            Start matrix of lerp
	 * @param m2
	 *            Target matrix of lerp
	 * @param t
	 *            Interpolation value, clamped to [0..1].
	 */
	static public float[] lerp(float[] dst, float[] m1, float[] m2, float t) {
		// Each entry is blended on its own, so between endpoints the rotation part is generally
		// not a pure rotation.
		if (t < 0f) {
			t = 0f;
		} else if (t > 1f) {
			t = 1f;
		}
		for (int vIdx = 0; vIdx < 12; vIdx++) {
			dst[vIdx] = MathUtils.lerp(m1[vIdx], m2[vIdx], t);
		}
		return dst;
	}

	/**
	 * Axis from a[aIndex..aIndex+2], angle in radians from a[aIndex+3]; the formula needs a unit
	 * axis. Translation is zeroed. Example: axis (0, 0, 1), angle pi/2 sets values 1 to 1 and 4 to
	 * -1, so transformPoint maps (1, 0, 0) to (0, -1, 0).
	 */
	static public void setRotationFromAxisAngle(float[] R, float[] a,
			int aIndex) {
		float x = a[aIndex++];
		float y = a[aIndex++];
		float z = a[aIndex++];
		float s = (float) Math.sin(a[aIndex]);
		float c = (float) Math.cos(a[aIndex]);
		float t = 1.0f - c;

		R[0] = x * x * t + c;
		R[1] = y * x * t + z * s;
		R[2] = z * x * t - y * s;
		R[3] = 0.0f;

		R[4] = x * y * t - z * s;
		R[5] = y * y * t + c;
		R[6] = z * y * t + x * s;
		R[7] = 0.0f;

		R[8] = x * z * t + y * s;
		R[9] = y * z * t - x * s;
		R[10] = z * z * t + c;
		R[11] = 0.0f;
	}

	/**
	 * Multiplication of the 3x3 rotation parts of two Matrices. The
	 * translation values of R are left unchanged.
	 * 
	 * @param m1
	 *            First matrix
	 * @param m2
	 *            Second matrix
	 * @return Resulting matrix
	 */
	static public float[] multiply3x3(float[] R, float[] m1, float[] m2) {

		// Same product order as multiply; R must not be m1 or m2.
		R[0] = m1[0] * m2[0] + m1[4] * m2[1] + m1[8] * m2[2];
		R[1] = m1[1] * m2[0] + m1[5] * m2[1] + m1[9] * m2[2];
		R[2] = m1[2] * m2[0] + m1[6] * m2[1] + m1[10] * m2[2];
		R[4] = m1[0] * m2[4] + m1[4] * m2[5] + m1[8] * m2[6];
		R[5] = m1[1] * m2[4] + m1[5] * m2[5] + m1[9] * m2[6];
		R[6] = m1[2] * m2[4] + m1[6] * m2[5] + m1[10] * m2[6];
		R[8] = m1[0] * m2[8] + m1[4] * m2[9] + m1[8] * m2[10];
		R[9] = m1[1] * m2[8] + m1[5] * m2[9] + m1[9] * m2[10];
		R[10] = m1[2] * m2[8] + m1[6] * m2[9] + m1[10] * m2[10];
		return R;
	}

	/**
	 * Addition of the translation parts of two Matrices.
	 * 
	 * @param m1
	 *            First matrix
	 * @param m2
	 *            Second matrix
	 * @return Resulting matrix
	 */
	static public float[] addTranslation(float[] R, float[] m1, float[] m2) {

		// Translations are summed; R's rotation entries stay as they were.
		R[3] = m1[3] + m2[3];
		R[7] = m1[7] + m2[7];
		R[11] = m1[11] + m2[11];
		return R;
	}

}
