package com.dalmeren.model;

/**
 * One key of a *TM_ANIMATION: its time and the position, rotation (axis rotX..rotZ and angle rotW)
 * and scale samples that TmAnimation merged into it. A new key holds no rotation and unit scale.
 */
public final class Keyframe {

	public Keyframe(AseFile loader) {
		rotZ = 1.0F;
		scaleX = 1.0F;
		scaleY = 1.0F;
		scaleZ = 1.0F;
	}

	/**
	 * Copies every field of source.
	 */
	public Keyframe(AseFile loader, Keyframe source) {
		time = source.time;
		hasPos = source.hasPos;
		hasRot = source.hasRot;
		hasScale = source.hasScale;
		posX = source.posX;
		posY = source.posY;
		posZ = source.posZ;
		rotX = source.rotX;
		rotY = source.rotY;
		rotZ = source.rotZ;
		rotW = source.rotW;
		scaleX = source.scaleX;
		scaleY = source.scaleY;
		scaleZ = source.scaleZ;
		scaleAxisX = source.scaleAxisX;
		scaleAxisY = source.scaleAxisY;
		scaleAxisZ = source.scaleAxisZ;
		scaleAxisAngle = source.scaleAxisAngle;
	}

	public int time;
	public boolean hasPos;
	public boolean hasRot;
	public boolean hasScale;
	public float posX, posY, posZ;
	public float rotX, rotY, rotZ, rotW;
	public float scaleX, scaleY, scaleZ;
	public float scaleAxisX, scaleAxisY, scaleAxisZ, scaleAxisAngle;
}
