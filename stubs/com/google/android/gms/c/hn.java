/*
 * Stand-in for the Google Play services interface (obfuscated name hn) that hz implements.
 */
package com.google.android.gms.c;

interface hn {
    void a(byte[] input, byte[] output);
}
