package com.tallevan.myflower;

public final class ArrayUtils {

    /**
     * Sets the first four float values in the array.
     * 
     * @param f Float array to modify.
     * @param a First float.
     * @param b Second float.
     * @param c Third float.
     * @param d Fourth float.
     */
    public static void setFloat4(final float[] f, final float a, final float b, final float c,
            final float d) {
        // f needs at least four elements, or an ArrayIndexOutOfBoundsException is thrown.
        f[0] = a;
        f[1] = b;
        f[2] = c;
        f[3] = d;
    }
    
    /**
     * Copies as many elements to a destination array from an input array as possible.
     * @param dst Floats array to copy elements to.
     * @param src Floats array to copy from.
     */
    public static void copyFloats(final float[] dst, final float[] src) {
        // Copies up to the shorter length. With dst of 4 and src of 6, indices 0 to 3 are copied.
        // Extra dst entries keep their values.
        final int max = Math.min(dst.length, src.length);
        for (int j=0; j < max; j++) {
            dst[j] = src[j];
        }
    }

/**
 * Compare two strings for equality, even if one or more of the strings is null.
 * @param a First string.
 * @param b Second string.
 * @return True if the strings are equal.
 */

public static boolean equalStrings(final String a, final String b) {
    // Two nulls count as equal, while one null and one string do not.
    if (a != null && b != null) {
        return a.equals(b);
    } else {
        return a == b;
    }
}
    
}
