/*
 * Builds and applies 4x4 transforms held in a 16-float array: identity, axis rotations, look-at
 * views, perspective frustums, in-place products and 3x3 direction transforms. The static helpers
 * work on raw float arrays, while the instance methods work on the values field. setAxisRotation,
 * setFrustum, setPerspectiveW and setFromRowMajor overwrite only some entries, and a new Matrix4
 * is all zeros, so callers normally start from setIdentity. setLookAt puts the camera axes in
 * entries 0-2, 4-6 and 8-10 and the translation in 3, 7 and 11. extractTranslation and
 * transformVectorTransposed read that same arrangement back.
 */
package com.dalmeren.math;

import android.util.FloatMath;

public final class Matrix4 {
	/**
	 * Scratch vector shared by every extractTranslation call on any thread, so calls from
	 * different threads must not run at once.
	 */
	static Vector3	tempVector	= new Vector3();
	/**
	 * setIdentity copies this literal, and because it is symmetric it reads the same in either
	 * storage order.
	 */
	static final float	IDENTITY[] = {1,0,0,0,
										0,1,0,0,
										0,0,1,0,
										0,0,0,1};
	
	/**
	 * multiply reads index col*4+row as that row and column, so entries 12, 13 and 14 form its
	 * last column.
	 */
	public float[] values = new float[16];
	
	/**
	 * Copies all 16 entries, so clone must not be null.
	 */
	public Matrix4(Matrix4 clone)
	{
		for (int i =0; i < values.length; i++)
		{
			this.values[i] = clone.values[i];
		}
	}
	
	/**
	 * Leaves all 16 entries at zero, not at identity.
	 */
	public	Matrix4()
	{
		
	}
	
	/**
	 * Writes only the four entries of the 2x2 rotation block for the chosen axis and leaves the
	 * rest of dest as it was. Axis 2 fills 0, 1, 4, 5; axis 1 fills 0, 2, 8, 10; axis 0 or any
	 * other value fills 5, 6, 9, 10. theta is in radians: with axis 2 and theta = pi/2, cos is 0
	 * and sin is 1, so dest[1] = 1 and dest[4] = -1.
	 */
	public static	void	setAxisRotation(float[] dest, int axis, float theta)
	{
		float	sin = FloatMath.sin(theta);
		float	cos = FloatMath.cos(theta);

		switch(axis)
		{
			case 2:
					dest[0] = cos;
					dest[1] = sin;
					dest[4] = -sin;
					dest[5] = cos;
					break;
			case 1:
					dest[0] = cos;
					dest[2] = sin;

					dest[8] = -sin;
					dest[10] = cos;
					break;
			case 0:
			default:
					dest[5] = cos;
					dest[6] = sin;

					dest[9] = -sin;
					dest[10] = cos;
					break;
		}
	}
	
	/**
	 * Recovers the eye position from a setLookAt matrix. Entries 3, 7 and 11 hold t = -eye dotted
	 * with each camera axis, and each result is minus t dotted with one row of the axis block.
	 * With axes equal to the world axes and eye (1,2,3), t is (-1,-2,-3) and dest comes out as
	 * (1,2,3).
	 */
	public static	void	extractTranslation( float[] matrix, Vector3 destVector )
	{
		Vector3	invTranslation = new Vector3(matrix[3], matrix[7], matrix[11]);

		tempVector.set(matrix[0], matrix[4], matrix[8]);
		destVector.x = -tempVector.dot(invTranslation);
		tempVector.set(matrix[1], matrix[5], matrix[9]);
		destVector.y = -tempVector.dot(invTranslation);
		tempVector.set(matrix[2], matrix[6], matrix[10]);
		destVector.z = -tempVector.dot(invTranslation);
	}
	
	/**
	 * Scales the top three entries of columns 0, 1 and 2 (indices 0-2, 4-6, 8-10) by
	 * scaleVector[columnOffset], [columnOffset+1] and [columnOffset+2], leaving the last row and
	 * column unchanged. The increments change only the local columnOffset, and columnOffset+2 must
	 * be inside scaleVector.
	 */
	public static	void	scaleColumns(float[] matrix, float[] scaleVector, int columnOffset )
	{
		float	scaleX = scaleVector[columnOffset];
		float	scaleY = scaleVector[++columnOffset];
		float	scaleZ = scaleVector[++columnOffset];

		for(int iRow =0; iRow < 3; ++iRow)
		{
			matrix[iRow] *= scaleX;
			matrix[iRow+4] *= scaleY;
			matrix[iRow+8] *= scaleZ;
		}
	}

	public static	void	logMatrix(float[]	m)
	{
		if(m != null){
			String out = "MATRIX: ";
			for(int i =0; i < m.length; i++)
			{
				out += m[i]+", ";
			}
		}
	}
	/**
	 * Replaces this with this × source in column-major order and returns this for chaining. The
	 * rRowCol locals copy the old entries first, because each values slot is overwritten while
	 * later sums still need the old row. If this is identity, every result entry equals source's.
	 */
	public final	Matrix4	multiply( Matrix4 source)
	{
		float	r11 = values[0];
		float	r12 = values[4];
		float	r13 = values[8];
		float	r14 = values[12];
		
		float	r21 = values[1];
		float	r22 = values[5];
		float	r23 = values[9];
		float	r24 = values[13];
		
		float	r31 = values[2];
		float	r32 = values[6];
		float	r33 = values[10];
		float	r34 = values[14];
		
		float 	r41 = values[3];
		float 	r42 = values[7];
		float 	r43 = values[11];
		float 	r44 = values[15];
		
		values[0] = r11*source.values[0] + r12*source.values[1]+ r13*source.values[2] + r14*source.values[3];
		values[1] = r21*source.values[0] + r22*source.values[1] + r23*source.values[2] + r24*source.values[3];
		values[2] = r31*source.values[0] + r32*source.values[1]	+ r33*source.values[2] + r34*source.values[3];
		values[3] = r41*source.values[0] + r42*source.values[1] + r43*source.values[2] + r44*source.values[3];

		values[4] = r11*source.values[4] + r12*source.values[5] + r13*source.values[6] + r14*source.values[7];
		values[5] = r21*source.values[4] + r22*source.values[5] + r23*source.values[6] + r24*source.values[7];
		values[6] = r31*source.values[4] + r32*source.values[5] + r33*source.values[6] + r34*source.values[7];
		values[7] = r41*source.values[4] + r42*source.values[5] + r43*source.values[6] + r44*source.values[7];

		values[8] = r11*source.values[8] + r12*source.values[9] + r13*source.values[10] + r14*source.values[11];
		values[9] = r21*source.values[8] + r22*source.values[9] + r23*source.values[10] + r24*source.values[11];
		values[10]= r31*source.values[8] + r32*source.values[9] + r33*source.values[10] + r34*source.values[11];
		values[11]= r41*source.values[8] + r42*source.values[9] + r43*source.values[10] + r44*source.values[11];

		values[12]= r11*source.values[12] + r12*source.values[13] + r13*source.values[14] + r14*source.values[15];
		values[13]= r21*source.values[12] + r22*source.values[13] + r23*source.values[14] + r24*source.values[15];
		values[14]= r31*source.values[12] + r32*source.values[13] + r33*source.values[14] + r34*source.values[15];
		values[15]= r41*source.values[12] + r42*source.values[13] + r43*source.values[14] + r44*source.values[15];
		
		return  this;
	}

	public final	void	setIdentity()
	{
		for( int i = 0; i<IDENTITY.length; i++){
			values[i] = IDENTITY[i];
		}
	}
	
	/**
	 * Overwrites only entries 3, 7 and 11, which are the slots setLookAt uses for translation.
	 */
	public final	void	setPerspectiveW(float w2)
	{
		values[3] = 0;
		values[7] = 0;
		values[11] = w2;
	}
	
	/**
	 * Writes only entries 0, 2, 5, 6, 10, 11 and 14 and scales by 2*near/right and 2*near/top.
	 * With near = 1 and far = 3, q1 = 2, values[10] = -2, values[11] = -3 and values[14] = -1. If
	 * far equals near, q1 is zero and the depth terms become non-finite.
	 */
	public final	void	setFrustum( float right, float top, float near,float far )
	{
	    float q1 = far - near;
		values[0] = 2.0f*near/right;		// x-scale
		values[2] = 0.f;
		values[5] = 2.0f*near/top;			// y-scale
		values[6] = 0.f;
		values[10] = -(far+near)/q1;
		values[11] = -2.0f*(far*near)/q1;
		values[14] = -1.0f;
	}
	
	/**
	 * Multiplies source by the upper 3x3, using entries 0-2 for dest.x, 4-6 for dest.y and 8-10
	 * for dest.z, and ignores translation. dest must be a different object from source, because
	 * dest.x is written before source.x is read again.
	 */
	public final	void	transformVector( Vector3 source, Vector3 dest )
	{
		dest.x = source.x*values[0] + source.y*values[1] + source.z*values[2];
		dest.y = source.x*values[4] + source.y*values[5] + source.z*values[6];
		dest.z = source.x*values[8] + source.y*values[9] + source.z*values[10];
	}
	
	/**
	 * Builds orthonormal axes: vDir points from target to eye, vT2 = up × vDir and vT3 = vDir ×
	 * vT2. If eye equals target, or up is parallel to eye - target, normalize leaves a zero axis.
	 * With eye (0,0,5), target at the origin and up (0,1,0), the axes are vDir (0,0,1), vT2
	 * (1,0,0) and vT3 (0,1,0), and the translation is (0,0,-5).
	 */
	public final	void	setLookAt( Vector3 eye, Vector3 target, Vector3 up)
	{
		Vector3	vDir = new Vector3(eye);
		vDir.subtract(target);
		vDir.normalize();

		Vector3	vT2 = new Vector3();
		Vector3.cross(vT2, up, vDir);
		vT2.normalize();

		Vector3	vT3 = new Vector3();
		Vector3.cross(vT3, vDir, vT2);
		vT3.normalize();

        values[0] = vT2.x;
        values[4] = vT3.x;
        values[8] =  vDir.x;
        values[12] = 0.0f;
        values[1] = vT2.y;
        values[5] = vT3.y;
        values[9] =  vDir.y;
        values[13] = 0.0f;

        values[2] = vT2.z;
        values[6] = vT3.z;
        values[10] =  vDir.z;
        values[14] = 0.0f;

        values[3] = -eye.dot( vT2 );
        values[7] = -eye.dot( vT3 );
        values[11] = -eye.dot( vDir );
        values[15] = 1.0f;
	}
	
	/**
	 * h = 2*zNear*tan(FOV/2) makes the x-scale 1/tan(FOV/2) and the y-scale ratio/tan(FOV/2). With
	 * FOV = pi/2 and ratio 1.5 these are 1 and 1.5.
	 */
	public final	void	setPerspective( float FOV, float ratio,
									float zNear,float zFar )
	{
	    float h = 2.0f*zNear*(float)Math.tan(0.5f*FOV);

		setFrustum(h, h/ratio, zNear, zFar);
	}
	
	/**
	 * Uses the transpose of the upper 3x3, reading entries 0, 4 and 8 for dest.x. On a setLookAt
	 * matrix the result is source.x*vT2 + source.y*vT3 + source.z*vDir. dest and source must be
	 * different objects.
	 */
	public final	void	transformVectorTransposed(Vector3 source, Vector3 dest)
	{
		dest.x = source.x * values[0] + source.y * values[4]
			+ source.z * values[8];
		dest.y = source.x * values[1] + source.y * values[5]
			+ source.z * values[9];
		dest.z = source.x * values[2] + source.y * values[6] 
			+ source.z * values[10];	
	}
	
	/**
	 * Copies at most 16 entries, and a shorter array leaves the remaining entries as they were.
	 * The parameter shadows the field, hence this.values.
	 */
	public	final	void	setValues( float[] values )
	{
		int	count = Math.min(values.length, 16);
		for(int i = 0; i < count; i++){
			this.values[i] = values[i];
		}
	}
	
	/**
	* Copies the upper-left 3x3 block of a row-major matrix into
	* this column-major matrix (i.e. transposed).
	**/
	public	final	void	setFromRowMajor( float[] rowMajor)
	{
		// Writes only the 3x3 block; rowMajor needs at least 11 entries, up to index 10.
		for( int i = 0; i < 3; i++)
		{
			// For i = 1, values[1], [5] and [9] take rowMajor[4], [5] and [6].
			values[i] = rowMajor[i*4];
			values[i+4] = rowMajor[i*4+1];
			values[i+8] = rowMajor[i*4+2];
		}
	}
}
