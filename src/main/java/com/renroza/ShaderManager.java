/*
 * Builds GL programs from raw shader resources. linkProgram reads both sources, prefixes each with
 * the optional version line and one #define per whitespace-separated token, compiles both, and
 * links them, returning the program name or 0. createShader and createShaderWithDefines construct
 * GlProgram objects, which link through linkProgram in their constructor, and append them to
 * programs under their list index. compileShader and linkProgram share the static status array for
 * GL query results.
 */
package com.renroza;

import android.opengl.GLES20;
import android.util.Log;

import com.app.render.RenderManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public final class ShaderManager {

	RenderManager host;
	
	ArrayList programs = new ArrayList();
	ArrayList shaders  = new ArrayList();

//-----------------------------------------------------------------------------------------------------------------------------

public boolean useVersionDirective = true;

/**
 * The header puts this line before the defines, since GLSL ES requires #version ahead of other
 * tokens.
 */
public String versionDirective = "#version 100\n";

ShaderHook fallback = null;

//-----------------------------------------------------------------------------------------------------------------------------

public ShaderManager(RenderManager host) {
	this.host = host;

	this.programs.clear();
    this.shaders.clear();
}

//-----------------------------------------------------------------------------------------------------------------------------
static int[] status = new int[1];

/**
 * Returns the compiled shader name, or 0 when creation or compilation fails; a failed shader is
 * deleted after its log is printed.
 */
private static int compileShader(int shaderType, String source) {
    
	int  shader, result= 0;
	String  info;

    shader = GLES20.glCreateShader(shaderType);
    
    if (shader != 0) {
            GLES20.glShaderSource(shader, source);
    		GLES20.glCompileShader(shader);
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
            if (status[0] != GLES20.GL_TRUE) {
                    
        		if (shaderType == GLES20.GL_VERTEX_SHADER) Log.e("ShaderMan","!!!VERTEX shader error!!!");
        		else					                   Log.e("ShaderMan","!!!FRAGMENT shader error!!!");

        		info = GLES20.glGetShaderInfoLog(shader);

                Log.e("ShaderMan",info);
                GLES20.glDeleteShader(shader);
                }
            else result = shader;
    		}

    return(result);
}
//-----------------------------------------------------------------------------------------------------------------------------

private String readRawResource (int resId) {

    InputStream inputStream;
    String str;
    int size;

    inputStream = this.host.resources.openRawResource(resId);
    InputStreamReader inputReader = new InputStreamReader(	inputStream);
    // Reads to the end, doubling chars when full. Returns null when nothing was read or the read
    // failed.
    char[] chars = new char[16000];
    str = null;
	size = 0;
    try {
        int count;
        // Each read fills from size onward; a 20000-char source fills 16000, doubles the array to
        // 32000, then reads the remaining 4000.
        while ((count = inputReader.read(chars, size, chars.length - size)) > 0) {
            size += count;
            if (size == chars.length) chars = Arrays.copyOf(chars, size * 2);
            }
    	}
    catch (IOException ex) {
        Log.e("ShaderMan","InputStreamReader Read ERROR!!!");
        // Resetting size discards any partial text, so the caller gets null.
        size = 0;
    	}
    finally {
    	try {
    		inputReader.close();
    		}
    	catch (IOException ex) {
    		Log.e("ShaderMan","InputStreamReader Close ERROR!!!");    		 
    		}
    	}
    if (size>0) str = new String(chars, 0, size);

	return(str);
}
//-----------------------------------------------------------------------------------------------------------------------------

private static String buildDefines (String definitions) {

	// "A B" becomes "#define A\n#define B\n"; null or blank input gives an empty string.
	String defines = "";

	if (definitions != null) {
		StringTokenizer tokenizer = new StringTokenizer(definitions);
		while (tokenizer.hasMoreTokens()) defines += "#define " + tokenizer.nextToken() + "\n";
		}


	return(defines);
}
//-----------------------------------------------------------------------------------------------------------------------------

public final int linkProgram (int vertexResource, int fragmentResource, String definitions) { 

    int vsh, fsh;
    int program;

    String shaderHeader, vshader, fshader;

    shaderHeader = versionDirective;
    if (!useVersionDirective) shaderHeader = "";
    shaderHeader += buildDefines(definitions);

    vshader  = readRawResource(vertexResource);
    fshader  = readRawResource(fragmentResource);
    // A missing source returns 0 before any GL object is created.
    if ((vshader == null) || (fshader == null)) return(0);
    vshader  = shaderHeader + vshader;
    fshader  = shaderHeader + fshader;
    
    vsh = compileShader(GLES20.GL_VERTEX_SHADER, vshader);
    if (vsh == 0) return(0);

    fsh = compileShader(GLES20.GL_FRAGMENT_SHADER, fshader);
    if (fsh == 0) {
    	// The vertex shader is deleted here because no program will take it.
    	GLES20.glDeleteShader(vsh);
    	return(0);
    	}

    program = GLES20.glCreateProgram();
    if (program != 0) {

        GLES20.glAttachShader(program, vsh);
        GLES20.glAttachShader(program, fsh);
        GLES20.glLinkProgram(program);
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);

        if (status[0] != GLES20.GL_TRUE)
        {
            Log.e("ShaderMan","ERROR linking program:");
            Log.e("ShaderMan", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
            }

        // Deleting attached shaders only flags them; GL frees them with the program.
        GLES20.glDeleteShader(fsh);
    	}
    else GLES20.glDeleteShader(fsh);

    GLES20.glDeleteShader(vsh);
    
    return(program);
}

//-----------------------------------------------------------------------------------------------------------------------------

public final GlProgram createShader(String programName, int vertexResource, int fragmentResource) {

	int index;
	String defs, name;

	defs  = null;
	name  = programName;
	// index equals the program's position in programs.
	index = programs.size();

	GlProgram program = new GlProgram(this, index, name, vertexResource, fragmentResource, defs);

	programs.add(program);

	return(program);
}
//-----------------------------------------------------------------------------------------------------------------------------

public final GlProgram createShaderWithDefines(String programName, int vertexResource, int fragmentResource, String defines) {

	int index;
	String defs, name;

	name  = programName;
	defs  = defines;
	index = programs.size();

	GlProgram program = new GlProgram(this, index, name, vertexResource, fragmentResource, defs);

	programs.add(program);

	return(program);
}
//-----------------------------------------------------------------------------------------------------------------------------

public static void deleteProgram(GlProgram program) {
	// Only the GL program is deleted; the GlProgram stays in programs and keeps its old glProgram
	// value.
	if (program != null) {
		if (program.glProgram != 0) GLES20.glDeleteProgram(program.glProgram);
		}
}
//-----------------------------------------------------------------------------------------------------------------------------
		
}
