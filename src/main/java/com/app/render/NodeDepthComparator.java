/*
 * Orders scene nodes by descending depthKey, so farther alpha-blended nodes come first.
 */
package com.app.render;

import java.util.Comparator;

public final class NodeDepthComparator implements Comparator {

	final SceneGraph sceneGraph;
	
	
	public NodeDepthComparator(SceneGraph scene) {
		
		sceneGraph = scene;
	}
	
	
	@Override
	public final int compare(Object firstObject, Object secondObject) {
		
		// Keys 30 and 12 give 12 - 30 = -18, so the node with 30 sorts first. A null on either
		// side counts as equal.
		if ((firstObject != null) && (secondObject != null)) {

			SceneNode firstNode = (SceneNode)firstObject;
			SceneNode secondNode = (SceneNode)secondObject;
			
			// sort only ALPHA nodes -- from farest to nearest for correct blending
			return (secondNode.depthKey - firstNode.depthKey);
		}
		
		return 0;
	}

}
