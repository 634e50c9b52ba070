/*
 * Stand-in for the Google Play services ObjectWrapper: gives back the object a WrappedObject holds.
 */
package com.google.android.gms.wrapper;

public final class ObjectWrapper implements WrappedObject {

  private final Object object;

  public ObjectWrapper(Object object) {
    this.object = object;
  }

  public static Object unwrap(WrappedObject wrapped) {
    return ((ObjectWrapper) wrapped).object;
  }
}
