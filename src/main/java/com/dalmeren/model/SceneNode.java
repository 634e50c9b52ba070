/*
 * Holds the values NodeParser reads for one node: its name, inherit vectors, a Matrix4 filled row
 * by row, and position, axis-angle rotation and scale. Only transform and tmRotAxis are created up
 * front. The other values stay null until their keyword is parsed.
 */
package com.dalmeren.model;

import com.dalmeren.math.Matrix4;
import com.dalmeren.math.Vector3;
import com.dalmeren.math.Vector4;

public final class SceneNode {
	final NodeParser parser;
	String name;
	Vector3 inheritPos;
	Vector3 inheritRot;
	Vector3 inheritScale;
	public Matrix4 transform;
	Vector3 tmPos;
	Vector4 tmRotAxis;
	Vector3 tmScale;
	Vector3 tmScaleAxis;
	float tmScaleAxisAngle;
	AseReader reader;
	
	SceneNode(NodeParser parser, AseReader reader) {
		this.parser = parser;
		this.name = null;
		this.inheritPos = null;
		this.inheritRot = null;
		this.inheritScale = null;
		this.transform = new Matrix4();
		this.tmPos = null;
		this.tmRotAxis = new Vector4();
		this.tmScale = null;
		this.tmScaleAxis = null;
		this.tmScaleAxisAngle = 0.0F;
		this.reader = reader;
		if (AseReader.logLevel >= 3) {}
	}
	
	/**
	 * Parts that have no value are left out, and the labels are joined with no separator. ROT
	 * appears whenever tmRotAxis has not been cleared, and the constructor creates it.
	 */
	@Override
	public final String toString() {
		String info = "";
		if (this.tmPos != null) {
			info = info + "POS: " + this.tmPos.toString();
		}
		
		if (this.tmRotAxis != null) {
			info = info + "ROT: " + this.tmRotAxis.toString();
		}
		
		if (this.tmScale != null) {
			info = info + "SCL: " + this.tmScale.toString();
		}
		return info;
	}
}
