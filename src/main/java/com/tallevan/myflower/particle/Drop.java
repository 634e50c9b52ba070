/*
 * One drop's position, velocity and active flag, plus its float offset in the owner's array.
 */
package com.tallevan.myflower.particle;

final class Drop {
	
	final DropSystem owner;

	int index;
	int offset;
	
	boolean active;
	
	float posX;
	float posY;
	float velX;
	float velY;
	
	
	Drop(DropSystem owner, int index) {
		this.owner = owner;
		this.index = index;
		this.offset = owner.stride * index;
	}
}
