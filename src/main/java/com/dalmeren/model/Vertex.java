/*
 * Per-vertex data of a Mesh: an optional position, two texture coordinates, a normal, a colour and
 * a tangent. It also holds the sampled colour, which defaults to -1, and the vertex's index in the
 * mesh.
 */
package com.dalmeren.model;

import com.dalmeren.math.Vector3;

public final class Vertex {
	final Mesh mesh;
	/**
	 * Working index for optimize, where -1 means not yet reached.
	 */
	int tempIndex;
	Vector3 position;
	Vector3 texCoord;
	Vector3 texCoord2;
	Vector3 normal;
	Vector3 color;
	Vector3 tangent;
	int sampledColor;
	int index;
	
	Vertex(Mesh mesh, int index) {
		this.mesh = mesh;
		this.position = null;
		this.texCoord = null;
		this.texCoord2 = null;
		this.normal = null;
		this.color = null;
		this.tangent = null;
		this.sampledColor = -1;
		this.index = index;
	}
	
	/**
	 * Copies references, so both vertices then share the same vector objects. The mesh, index and
	 * tempIndex of this vertex are kept.
	 */
	public final void copyFrom(Vertex other) {
		this.position = other.position;
		this.texCoord = other.texCoord;
		this.texCoord2 = other.texCoord2;
		this.normal = other.normal;
		this.color = other.color;
		this.tangent = other.tangent;
		this.sampledColor = other.sampledColor;
	}
}
