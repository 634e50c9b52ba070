/*
 * Keeps a mutable 3D float vector and the arithmetic the matrix code needs. Instance methods such
 * as add, subtract, scale and normalize change this vector in place. The static cross, lerp,
 * nearlyEquals and toPackedColor read their inputs and write to a given destination or return a
 * value.
 */
package com.dalmeren.math;

import android.annotation.SuppressLint;

import com.telrezo.tools.MathUtils;

/**
 * A 3D vector.
 */
@SuppressLint("DefaultLocale")
public final class Vector3
{
	public float	x;
	public float	y;
	public float	z;

	public Vector3(){

	}
	public Vector3( float x, float y, float z ){
		this.x = x;
		this.y = y;
		this.z = z;
	}
	/**
	 * A null copy leaves all three components at zero instead of failing.
	 */
	public Vector3( Vector3 copy ){
		if ( copy != null ){
			this.x = copy.x;
    		this.y = copy.y;
    		this.z = copy.z;
		}
	}

	/**
	 * vDest must not be v1 or v2, because vDest.x is written before v1.x and v2.x are read again.
	 */
	public	static void	cross(Vector3 vDest, Vector3 v1, Vector3 v2)
	{
	    vDest.x = v1.y*v2.z - v1.z*v2.y;
	    vDest.y = v1.z*v2.x - v1.x*v2.z;
	    vDest.z = v1.x*v2.y - v1.y*v2.x;
	}

	/**
	  * interpolate between two vectors
	  */
	public	static void	lerp( Vector3 vDest, Vector3 v1, Vector3 v2, float t)
	{
		vDest.x = v1.x + t*(v2.x - v1.x);
		vDest.y = v1.y + t*(v2.y - v1.y);
		vDest.z = v1.z + t*(v2.z - v1.z);
	}

	/**
	 * Two nulls count as equal and a single null as unequal. Otherwise each component of v2 must
	 * lie within error of v1's, bounds included, so error 0.5 accepts 1.5 against 1.0.
	 */
	public	static boolean	nearlyEquals(Vector3 v1, Vector3 v2, float error )
	{
		boolean	eq = false;

		if( v1 == null && v2 == null) eq = true;
		else {
			if( v1 != null && v2 != null && v2.x >= v1.x-error && v2.x <= v1.x+error
				&& v2.y >= v1.y-error && v2.y <= v1.y+error
				&& v2.z >= v1.z-error && v2.z <= v1.z+error)
					eq = true;
		}

		return eq;
	}

	/**
	 * Packs x, y and z into bytes 0, 1 and 2 through MathUtils.toByte, and the masks keep only 8
	 * bits of negative values. For (1, -1, 0), toByte gives 127, -128 and 0, so the result is 0x7F
	 * + 0x8000 = 0x807F.
	 */
	public	static int toPackedColor( Vector3 vector )
	{
		return ( MathUtils.toByte( vector.x ) & 0xFF)
				+ ( (MathUtils.toByte( vector.y ) << 8) & 0xFF00 )
				+ ( (MathUtils.toByte( vector.z ) << 16) & 0xFF0000);
	}

	public	final	void	setZero()
	{
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}

	public	final	void	scale( float scalar )
	{
		x *= scalar;
		y *= scalar;
		z *= scalar;
	}

    public	final	void set( float x, float y, float z )
    {
    	this.x = x;
    	this.y = y;
    	this.z = z;
    }

    public	final	void	copyFrom( Vector3 source )
    {
    	x = source.x;
    	y = source.y;
    	z = source.z;
    }

	public final void print(String tag){
		if(tag != null){
			String out = tag + ": " + toString();
		} else {
			toString();
		}
	}

	public	final	float	length()
	{
		return (float)Math.sqrt( x*x + y*y + z*z );
	}

	public	final	Vector3	add( Vector3 rhs )
	{
			x += rhs.x;
			y += rhs.y;
			z += rhs.z;
			return this;
	}

	/**
	 * Returns the length before scaling, and leaves vectors of length 1e-5 or less unchanged, so a
	 * zero vector stays zero instead of becoming NaN.
	 */
	public	final	float	normalize()
	{
		float	length = length();

		if( length > 1.0e-05f )
		{
			float	invLength = 1.0f/length;
			this.x *= invLength;
			this.y *= invLength;
			this.z *= invLength;
		}

		return length;
	}

	public	final	void	subtract(Vector3 rhs)
	{
		this.x -= rhs.x;
		this.y	-= rhs.y;
		this.z	-= rhs.z;
	}

	public	final	float	dot(Vector3 rhs)
	{
		return x*rhs.x + y*rhs.y + z*rhs.z;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public final String toString(){
		// Formats with the default locale and three decimals, so (1, 2, 3) prints as 1.000, 2.000,
		// 3.000;
		return String.format("%3.3f, %3.3f, %3.3f;", x, y, z);
	}
}
