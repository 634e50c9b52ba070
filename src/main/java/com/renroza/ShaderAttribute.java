/*
 * Layout of one vertex attribute from GlProgram.addAttribute: GL type, component count, byte
 * offset, normalization, location.
 */
package com.renroza;

import java.nio.ByteBuffer;

public final class ShaderAttribute {

public ByteBuffer data;
public int   type;
public int   count;
public int   offset;
public int   location;
public boolean normalized;

public String name;

final GlProgram program;

public ShaderAttribute (GlProgram program) {
   this.program = program;
   this.offset  = 0;
   this.data    = null;
}

}
