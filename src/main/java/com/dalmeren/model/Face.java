/*
 * A triangle that stores three vertex indices into its owning mesh.
 */
package com.dalmeren.model;

public final class Face {
	final Mesh mesh;
	int[] vertexIndices;
	int index;
	
	Face(Mesh mesh, int index) {
		this.mesh = mesh;
		this.vertexIndices = new int[3];
		this.index = index;
	}
}
