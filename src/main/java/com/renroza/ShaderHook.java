/*
 * Declares no methods; GlProgram and ShaderManager only hold references of this type.
 */
package com.renroza;

public interface ShaderHook {

}
