/*
 * Stand-in for the Google Play services object wrapper that carries a view across the ad service's
 * remote interface.
 */
package com.google.android.gms.wrapper;

public interface WrappedObject {
}
