/*
 * Stores four floats in a values array in x, y, z, w order. The default constructor leaves them
 * all zero, and toString prints each with three decimals.
 */
package com.dalmeren.math;

import android.annotation.SuppressLint;

public final class Vector4
{
    public float[] values = new float[4];

    public Vector4(){

    }
    /**
     * Create a 4d vector
     */
    public Vector4( float x, float y, float z, float w ){
    	values[0] = x;
    	values[1] = y;
    	values[2] = z;
    	values[3] = w;
    }

    @SuppressLint("DefaultLocale")
	@Override
	public final String toString(){
		return String.format("%3.3f, %3.3f, %3.3f, %3.3f;", values[0], values[1], values[2], values[3]);
	}
}
