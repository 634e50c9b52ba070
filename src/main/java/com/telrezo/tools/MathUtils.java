package com.telrezo.tools;

/**
 * General math utility functions
 */
public final class MathUtils
{
	public static float	EPSILON			= 1e-4f;
	
	public static float clamp01(float value){
		return clamp(value, 0, 1);
	}

	// warp an angle by a "factor" value (1 stays the same)
	public	static float	warpAngle( float angle, float factor )
	{
		// Factor 1 returns the angle when |angle| < π. For example, π/2 gives tan(π/4) = 1, and
		// 2·atan(1) = π/2.
		return 2*(float)Math.atan( Math.tan(0.5f*angle)*factor );
	}


	/**
	  * Clamp a value to a range
	  *
	  * @param	x	input value
	  * @param	a	min value
	  * @param	b	max value
	  */
	public	static float	clamp( float x, float a, float b )
	{
	    // A NaN x fails x > a and returns a.
	    if (x > a) {
	        if (!(x < b)) {
	            x = b;
	        }
	    } else {
	        x = a;
	    }
	    return x;
	}

	/**
	  * @return	index of highest bit of 32-bit integer
	  */
	public static int highestBit(int v) {
		// Negative values have bit 31 set. Both 0 and 1 give 0, and 5 (binary 101) gives 2.
		if (v < 0)
			return 31;

		int result = 0;
		int shift = 16;
		int mask = 0xFFFF;
		for (int i = 0; i < 5; ++i) {
			// halve the search range on each step
			if (v > mask) {
				v >>= shift;
				result += shift;
			}
			shift >>= 1;
			mask >>= shift;
		}

		return result;
	}

	/**
	  * Clamp an integer to a range
	  *
	  * @param	x	input value
	  * @param	a	min value
	  * @param	b	max value
	  */
	public	static int	clampInt( int x, int a, int b )
	{
	    if (x < a) return a;
	    return (x > b ? b : x);
	}

    public	static float easeInOutQuart(float x)
    {
	   float 	h = 0.0f;
	   float	y = 0.0f;
	   float 	x0 = 0.0f;
	   float	x1 = 1.0f;
	   float	dy = 1.0f;
			
    	// Maps 0 to 0, 0.5 to 0.5 and 1 to 1, while 0.25 gives 0.03125. Input is not clamped.
    	if(x < 0.5f){
    		h = (x1 - x0) * 0.5f;
    		x = x * 2.0f;
    		y = (float)Math.pow(x, 4) * h * dy + x0;
    	}else {
    		h = (x1 - x0) * 0.5f;
    		x = (1.0f - x) * 2.0f;
    		y = (float)Math.pow(x, 4) * h * -dy + x1;
    	}
    	return y;
    }

    /**
      * Return angle difference in the range [-PI,PI] between two angles
	  */
	public	static float	angleDifference( float theta0, float theta1 )
	{
	    // The sign is theta0 minus theta1: theta0 = 3 and theta1 = -3 give 6, which folds to about
	    // -0.283.
	    float delta = wrapAngle(theta0) - wrapAngle(theta1);
	    if ( delta > 3.1415925f )
	    {
	    	delta -= 6.283185f;
	    }
	    else if ( delta < -3.1415925f )
	    {
	    	delta += 6.283185f;
	    }
	    return delta;
	}

	/**
	  * A very simple lerp function
	  */
	public static float lerp(float v1, float v2,float t){
		return v1 + (v2-v1)*t;
	}

	/**
	 * Return modulo difference between hue values in the range [-0.5,0.5]
	 */
	public static float hueDifference( float h0, float h1 )
	{
		// The sign is h1 minus h0, the reverse of angleDifference: h0 = 0.9 and h1 = 0.1 give
		// -0.8, which folds to 0.2.
		float delta = fraction(h1) - fraction(h0);

		if ( delta > 0.5f )
		{
			delta -= 1.0f;
		}
		else if ( delta < -0.5f )
		{
			delta += 1.0f;
		}

		return delta;
	}

	public static int toByte(float x_){
		// Maps [-1, 1] onto [-128, 127], truncating toward zero, so 0.5 gives 63.
		int x = (int)(127.5f*x_ - 0.5f);

		if(x > 127){
			x = 127;
		}else if( x < -128 ){
			x = -128;
		}
		return x;
	}

	public static float wrapAngle(float angle){
		// Java % keeps the sign, so a lies in (-1, 1) turns before folding. 4 rad is 0.637 turns,
		// which folds to -0.363, about -2.28 rad.
		float	a = angle * 0.15915495f % 1.0f;
		
		if(a > 0.5f){
			a -= 1.0f;
		}
		else if(a < -0.5f){
			a += 1.0f;
		}
		return a * 6.283185f;
	}

	public static float fraction(float x)
	{
		x /= 1;
		x %= 1;

		// The result lies in [0, 1), so -0.25 becomes 0.75.
		if(x < 0){
			x += 1.0f;
		}
		return x * 1;
	}

}
