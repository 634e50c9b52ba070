/*
 * One touch ripple's live flag and life; deactivate() parks it at x = -10000 and zeroes its size
 * slot.
 */
package com.tallevan.myflower.particle;

final class Ripple {

	final RippleSystem owner;

	int offset;
	
	boolean alive;
	
	float life;
	
	Ripple(RippleSystem owner, int offset) {
		this.owner = owner;
		this.offset = offset;
	}
	
	final void deactivate() {
		alive = false;
		
		owner.arrayData[offset] = -10000;
		owner.arrayData[offset + 2] = 0.00f;
	}
}
