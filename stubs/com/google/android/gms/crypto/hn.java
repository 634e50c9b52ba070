/*
 * Stand-in for the Google Play services interface (obfuscated name hn) that hs implements.
 */
package com.google.android.gms.crypto;

interface hn {
    void a(byte[] input, byte[] output);
}
