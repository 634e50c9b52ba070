/*
 * Static helpers that read typed values from a StringTokenizer over one line. A malformed number
 * prints a stack trace and returns a default instead of throwing: 0 for nextInt and nextFloat, and
 * -1 for parseInt. A missing token gives the same defaults, or null from nextString.
 */
package com.dalmeren.model;

import java.util.StringTokenizer;

import com.dalmeren.math.Vector3;
import com.dalmeren.math.Vector4;

public final class TokenParser {
	public static int parseInt(String num) {
		int i = -1;
		if (num != null) {
			try {
				i = Integer.parseInt(num);
			} catch (NumberFormatException ne) {
				ne.printStackTrace();
			}
		}
		return i;
	}
	
	public static String nextString(StringTokenizer tokens) {
		return tokens.hasMoreTokens() ? tokens.nextToken() : null;
	}
	
	public static void skipTokens(StringTokenizer tokens, int numTokens) {
		while (numTokens-- > 0) {
			if (tokens.hasMoreTokens()) {
				tokens.nextToken();
			}
		}
	}
	
	/**
	 * For the remaining text ` "Box01"`, the first call returns the space before the quote and the
	 * second returns Box01, including any inner spaces. The quote stays as the tokenizer's
	 * delimiter for any later calls.
	 */
	public static String nextQuotedString(StringTokenizer tokens) {
		String value = null;
		if (tokens.hasMoreTokens()) {
			tokens.nextToken("\"");
			if(tokens.hasMoreTokens()) {
				value = tokens.nextToken("\"");
			}
		}
		return value;
	}
	
	public static int nextInt(StringTokenizer tokens) {
		int value = 0;
		String token = nextString(tokens);
		if (token != null) {
			try {
				value = Integer.parseInt(token);
			} catch (NumberFormatException ne) {
				ne.printStackTrace();
			}
		}
		
		return value;
	}
	
	public static float nextFloat(StringTokenizer tokens) {
		float value = 0.0F;
		String token = nextString(tokens);
		if (token != null) {
			try {
				value = Float.parseFloat(token);
			} catch (NumberFormatException ne) {
				ne.printStackTrace();
			}
		}
		return value;
	}
	
	public static Vector3 nextVector3(StringTokenizer tokens) {
		// Java evaluates arguments left to right, so the next three tokens fill x, y and z in
		// order.
		return new Vector3((nextFloat(tokens)), nextFloat(tokens), nextFloat(tokens));
	}
	
	public static Vector4 nextVector4(StringTokenizer tokens) {
		return new Vector4((nextFloat(tokens)), nextFloat(tokens), nextFloat(tokens), nextFloat(tokens));
	}
}
