/*
 * Wraps one GL program linked by ShaderManager.linkProgram from two raw shader resources and a
 * define list, together with the uniforms and vertex attributes registered against it. Callers
 * register uniforms and textures, and each is looked up by name in the linked program. useProgram
 * then makes the program current and sends every kept uniform through applyUniform, so uniform
 * values are sent again on each use. Attributes only record a layout and are kept only if the
 * program has them.
 */
package com.renroza;

import android.opengl.GLES20;
import android.util.Log;

import com.app.render.RenderManager;

import java.util.ArrayList;
import java.util.Arrays;

public final class GlProgram {

/**
 * Number of filled entries at the start of attributes.
 */
public int       attributeCount          = 0;
public int       strideBytes             = 0;
public String    name;

public ShaderAttribute[] attributes   = new ShaderAttribute[8];
public ArrayList uniforms       	  = new ArrayList(16);
/**
 * Indexed by texture unit 0 to 7; registerTexture replaces an earlier entry for the same unit.
 */
ShaderUniform textureSlots[]    = new ShaderUniform[8];
ShaderUniform uniformSlots[]    = new ShaderUniform[4];

ShaderManager owner;

int index, vertexRes, fragmentRes;
/**
 * useProgram relinks only while this is false; the constructor sets it after its own link.
 */
boolean linked = false;
String defines;
ShaderHook hook = null;

/**
 * GL program name; linkProgram returns 0 when compiling or linking fails.
 */
int glProgram;

//-----------------------------------------------------------------------------------------------------------------------------

GlProgram(ShaderManager owner, int index, String name, int vertexRes, int fragmentRes, String defines) {

	String msg = "*** SHADER: >*>" + name+ "<*<  index = " + index + "; defs: " + defines;

	this.owner            = owner;
	this.index            = index;
	this.name             = name;
	this.vertexRes        = vertexRes;
	this.fragmentRes      = fragmentRes;
	this.defines          = defines;

	glProgram = owner.linkProgram(vertexRes, fragmentRes, defines);

	linked = true;

	}
//-----------------------------------------------------------------------------------------------------------------------------
public static void applyUniform(ShaderUniform un) {

	// Location -1 means the name was not found in the program, so nothing is sent; count is the
	// array length and offset the start index into floats or ints.
	if (un.location < 0) return;
	
		switch (un.type) {

			case 1:		// float
				GLES20.glUniform1fv(un.location, un.count, un.floats, un.offset);
				break;
			case 2:		// vec2
				GLES20.glUniform2fv(un.location, un.count, un.floats, un.offset);
				break;
			case 3:		// vec3
				GLES20.glUniform3fv(un.location, un.count, un.floats, un.offset);
				break;
			case 4:		// vec4
				GLES20.glUniform4fv(un.location, un.count, un.floats, un.offset);
				break;
			case 5:		// int
				GLES20.glUniform1iv(un.location, un.count, un.ints, un.offset);
				break;
			case 6:		// ivec2
				GLES20.glUniform2iv(un.location, un.count, un.ints, un.offset);
				break;
			case 7:		// ivec3
				GLES20.glUniform3iv(un.location, un.count, un.ints, un.offset);
				break;
			case 8:		// ivec4
				GLES20.glUniform4iv(un.location, un.count, un.ints, un.offset);
				break;
			case 9:		// sampler, count holds the texture unit
				if (un.texture != null) {
					// Target 2 textures are bound on unit 0 with no glUniform1i, so the sampler
					// keeps whatever unit it last held.
					if (un.texture.target == 2) {
						GLES20.glActiveTexture (GLES20.GL_TEXTURE0);
						GLES20.glBindTexture	(Texture.externalTarget, un.texture.textureId);
						}
					else {
						GLES20.glActiveTexture (GLES20.GL_TEXTURE0 + un.count);
						// Indexed by texture.target: 0 is 2D, 1 is cube map, 2 is external.
						int[] targets = {GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_CUBE_MAP, Texture.externalTarget};
						GLES20.glBindTexture	(targets[un.texture.target], un.texture.textureId);
						// Refreshing happens while the texture is bound and before its parameters
						// are applied to that binding.
						if (un.texture.uploadState == 2) un.texture.refreshTexture();
						TextureManager.applyTextureParams(un.texture.texParams);
						GLES20.glUniform1i(un.location, un.count);
						}
					}
				else {
					String msg = "Uniform.texture == NULL : "+ un.name;
					}
				break;
			default	:
				Log.e("Shader","!invalid uniform type! : "+ un.name);
				break;
			}

}		// ---------------
//-----------------------------------------------------------------------------------------------------------------------------
public final ShaderUniform registerTexture(Texture tex, String name, int slot) {
	
	String msg = "RegisterTexture: " + name;

	// Always added to uniforms, even with location -1, where applyUniform skips it; the slot is
	// kept in count and is the unit passed to glUniform1i.
	ShaderUniform un = new ShaderUniform(this);
	un.name     = name;
	un.type     = 9;
	un.count    = slot;
	un.texture  = tex;
	un.location = GLES20.glGetUniformLocation(glProgram, un.name);
	
		uniforms.add(un);
		if (slot >= 0 && slot < 8) textureSlots[slot] = un;

		return(un);
}
//-----------------------------------------------------------------------------------------------------------------------------
public final ShaderUniform registerUniform(String name, int vectorSize, int count, float[] data) {

	String msg = "RegisterUniform: " + name;

	// vectorSize becomes the type code, so only 1 to 4 are valid; other sizes are logged but still
	// returned, and only uniforms found in the program are kept.
	ShaderUniform un = new ShaderUniform(this);

	un.name     = name;
	un.type     = vectorSize;
	un.count    = count;
	// The array is held by reference, so later changes to data are sent on the next useProgram.
	un.floats   = data;
    un.offset   = 0;

	un.location = GLES20.glGetUniformLocation(glProgram, un.name);
	if ((un.type <= 0) || (un.type > 4)) Log.e("Shader","!invalid vector size: "+ vectorSize);
	if (un.location != -1) uniforms.add(un);

	return(un);
}
//-----------------------------------------------------------------------------------------------------------------------------
public final ShaderUniform createUniform(String name, int count, float[] data) {

	ShaderUniform un;

	String msg = "CreateUniform: " + name;

	// Builds a vec4 uniform that is never added to uniforms, so the caller must pass it to
	// applyUniform itself.
	un = new ShaderUniform(this);

	un.name     = name;
	un.type     = 4;
	un.count    = count;
	un.floats   = data;
	un.offset   = 0;

	un.location = GLES20.glGetUniformLocation(glProgram, un.name);

	return(un);
}
//-----------------------------------------------------------------------------------------------------------------------------
public final void useProgram() {

	int size, i;

	if (!linked) {
    	RenderManager.logGlErrors("before prepareProgram" + " name = " + name);
    	
		String msg = "compileIfNeeded() : ";
		msg += name;

    	glProgram = owner.linkProgram(vertexRes, fragmentRes, defines);
		
		RenderManager.logGlErrors("after prepareProgram" + " name = " + name);
		
		if (hook != null) {
			ShaderHook current = hook;
			}
		linked = true;
	}

	// Uniforms are applied after glUseProgram, since glUniform calls act on the current program.
	GLES20.glUseProgram(glProgram);

	if (!uniforms.isEmpty()){
		size = uniforms.size();
		for (i=0; i<size; i++){
			applyUniform((ShaderUniform)uniforms.get(i));
			}
		}

}
//-----------------------------------------------------------------------------------------------------------------------------
public final void addAttribute(String name, int glType, int componentCount, int offset, boolean normalize) {

	String msg = "AddAttribute: " + name;

	ShaderAttribute sa = new ShaderAttribute(this);

	sa.name      = name;
	sa.type      = glType;
	sa.count     = componentCount;
	sa.offset    = offset;
	sa.normalized = normalize;

	// The array grows before the location is checked: at 8 entries it doubles to 16 even if this
	// attribute is then dropped.
	sa.location  = GLES20.glGetAttribLocation(glProgram, sa.name);

	// Only found attributes are kept; attributes doubles when full.
	if (attributeCount == attributes.length) attributes = Arrays.copyOf(attributes, attributeCount * 2);
	if (sa.location != -1) attributes[attributeCount++] = sa;

}
//-----------------------------------------------------------------------------------------------------------------------------

}
