/*
 * Holds a public slots array and a Mesh reference that starts as null.
 */
package com.telrezo.tools;

import com.app.render.Mesh;

public final class SlotGroup
{
	public Slot[]	slots;
	public Mesh		mesh = null;
}
