/*
 * Holds quaternion components that start at the identity (1,0,0,0). clone returns a new instance
 * with the same four values, built through the private constructor.
 */
package com.dalmeren.math;

public final class Quaternion
{
	public float w = 1.0f;
	public float x = 0.0f;
	public float y = 0.0f;
	public float z = 0.0f;

	public Quaternion(){

	}

	private Quaternion(float w, float x, float y, float z ){
		this();
		this.w = w;
		this.x = x;
		this.y = y;
		this.z = z;
	}
	@Override
	public final Object clone(){
		return new Quaternion(w,x,y,z);
	}

	private Vector3 tempA = new Vector3();
	private Vector3	tempB = new Vector3();
	private Vector3	tempC = new Vector3();
}
