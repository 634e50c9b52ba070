/*
 * One uniform's value and location; type picks floats, ints or texture in GlProgram.applyUniform.
 */
package com.renroza;

public final class ShaderUniform {

public float[] floats;
public int[]   ints;
public Texture texture;
public String  name;
public int     type;
public int     count;
public int     offset;
public int     location;

final GlProgram program;

public ShaderUniform ( GlProgram program ) {
	this.program = program;
}

}
