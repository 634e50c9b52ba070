/*
 * Holds a reference count tied to a RenderManager; isReady reports true once refCount is positive.
 * handle starts at -1, and nothing shown changes it.
 */
package com.renroza;

import com.app.render.RenderManager;

public class TextureRef {

public int refCount = 0;
public RenderManager util;
int handle = -1;

// ----------------------------------------------------------------------------------------

public TextureRef (RenderManager util) {
   this.util = util;
}

// ----------------------------------------------------------------------------------------

public final boolean isReady () {
	return (this.refCount > 0);
}
// ----------------------------------------------------------------------------------------



}
