/*
 * Stores four integers for a scene node, a centre and a radius, and moves them through a binary
 * stream. write emits tag 3 and then the values, while load reads only the values, because
 * SceneNode.load has already consumed the tag.
 */
package com.app.render;

import android.util.Log;

import com.telrezo.tools.BinaryIO;
import com.telrezo.tools.BinaryWritable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExtraInfo implements BinaryWritable {

	final SceneNode owner;
	
	public int centerX;
	public int centerY;
	public int centerZ;
	public int radius;

	
	public ExtraInfo(SceneNode _owner) {
		
		owner = _owner;
	}
	


	@Override
	public final int write(BinaryIO scene, DataOutputStream dos) {
		
		// extra info entry
		scene.writeInt(3);
		
		try {

			dos.writeInt(centerX);
			dos.writeInt(centerY);
			dos.writeInt(centerZ);
			dos.writeInt(radius);
			
			return 0;
		}
		
		catch (IOException e) { 
			
			Log.e("ExtraInfo", "!!! SAVE ERROR !!!");
			e.printStackTrace();
		}
		
		return -1;
	}

	
	/**
	 * Reads the four ints in the order write emits them. A failed read logs, returns -1 and leaves
	 * any fields read before the failure updated.
	 */
	public final int load(DataInputStream dis) {

		try {

			centerX = dis.readInt();
			centerY = dis.readInt();
			centerZ = dis.readInt();
			radius = dis.readInt();
			
			return 0;
		}
		
		catch (IOException e) { 
			
			Log.e("ExtraInfo", "!!! LOAD ERROR !!!");
			e.printStackTrace();
		}
		
		return -1;
	}
}
