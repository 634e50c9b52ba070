/*
 * Turns a 32-bit int, or the raw bits of a float, into a short string of printable characters and
 * reads it back. The `variant` field picks the scheme: 0 writes base-85 digits, up to 5 of them;
 * any other value writes base-64 digits, up to 6 of them. Both schemes write the least significant
 * digit first. Floats pass through one static buffer that all instances share.
 */
package com.telrezo.tools;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public final class IntStringCodec
{
	

	int variant = 0;	

	
	
	
	/**
	 * The float and int views both start at byte 0, so a float put through one view is read back
	 * as its bit pattern through the other.
	 */
	final static ByteBuffer	byteBuffer = ByteBuffer.allocateDirect(8).order(ByteOrder.nativeOrder());
	final static FloatBuffer floatView = byteBuffer.asFloatBuffer();
	final static IntBuffer intView = byteBuffer.asIntBuffer();
	
	
	

	
	public final String encodeFloat(float f)
	{
		floatView.put(0, f);
		// The width of 6 becomes 5 in variant 0 after clamping.
		return encodeIntWithWidth( intView.get(0), 6 );
	}


	
	
	
	
	
	public final String encodeInt(int x)
	{
		return encodeIntWithWidth(x, 6);
	}
	
	
	public final String encodeIntWithWidth(int x, int digits)
	{
		String out = "";

		if (variant == 0)
		{
			digits = MathUtils.clampInt(digits, 1, 5);


			// Masking to an unsigned long keeps remainders non-negative for negative ints. Five
			// base-85 digits reach 85^5 = 4437053125, which covers every 32-bit pattern. For
			// example, 86 gives 86 % 85 = 1 ('b'), then 1 ('b'), then zeros, so the string is
			// "bbaaa".
			long z = x & 0xFFFFFFFFL;

			for (int xx=0; xx<digits; xx++)
			{
				out += "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]!@#$%^&*()_+-=.,;:'{}".charAt( (int)(z % 85) & 0xFFFF);
				z /= 85;	
			}


			return out;
		}	else
		
			out = "";


		
		digits = MathUtils.clampInt(digits, 1, 6);
		int xx = 0;
		while (xx < digits)
		{ 
			out += "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]"
				.charAt(x &63);
			
			// Six 6-bit digits cover all 32 bits. Any bits above the requested width are dropped.
			x >>= 6;
			xx++;
		}

		return out;
	}
	
	



	public final float decodeFloat(String s, int startPos)
	{
		
		intView.put(0, decodeInt(s, startPos) );
		return floatView.get(0);
	}

	
	
	
	
	public final int decodeInt(String s, int pos)
	{
		return decodeIntWithWidth(s, pos, 6);
	}
	
	
	public final int decodeIntWithWidth(String s, int pos, int digits)
	{
		// The decoder rebuilds the value as a sum of index × weight, with the weight growing by
		// the base at each character, which matches the encoder's least-significant-first order.
		long z = 0;
		
		try
		{
			int m = 1;
			
			if (variant == 0)
			{ 
			
				digits = MathUtils.clampInt(digits, 1, 5);
				for (int i=0; i<digits; i++)
				{
					final char c = s.charAt(pos+i);
					final int index = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]!@#$%^&*()_+-=.,;:'{}"
							.indexOf(c);
					if (index < 0)
						Log.e("Stricod", "!!!invalid char: " + c);
					
					z += index * m;
	
					m = m * 85;
				}

				// Casting to int keeps the low 32 bits, so a pattern encoded from a negative int
				// comes back negative.
				return (int) z;
				
			} else
			
			{
				digits = MathUtils.clampInt(digits, 1, 6);
				for (int i=0; i<digits; i++)
				{
					final char c = s.charAt(pos+i);
					final int index = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789[]"
							.indexOf(c);
					if (index < 0)
						Log.e("Stricod", "!!!invalid char: " + c);
					
					z += index * m;
					
					m = m * 64;				
				}
							
				return (int) z;
			}
			
			
		}
		catch (Exception e)
		{
			// Reading past the end of `s` raises an exception here; it is logged.
			Log.e("Stricod", e.toString() );
		}
		
		// on error the digits read so far are returned
		return (int) z;
	}

	
}
