/*
 * Copies the packed ABGR int at (xo, yo) of a row-major IntBuffer, whose row stride is
 * 2^shiftBits, into a caller's Color.
 */
package com.renroza;

import com.dalmeren.math.Color;

import java.nio.IntBuffer;

public final class IntBufferReader
{
  public IntBuffer data;

  public Color outputA;

  public Color outputB;

  public Color outputC;

  public Color outputD;

  public int width;

  public int height;

  public float ratioW;

  public float ratioH;

  int shiftBits;

  public final void readIndexed(Color color, int xo, int yo)
  {
    // Example: shiftBits 8, xo 3, yo 2 gives index 2*256+3 = 515.
    int vpos = (yo << this.shiftBits) + xo;

    if (vpos >= this.data.capacity())
      return;
    int v = this.data.get(vpos);

    color.setFromAbgr(v);
  }
}
