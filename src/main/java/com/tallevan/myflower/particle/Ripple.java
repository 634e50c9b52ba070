package com.tallevan.myflower.particle;

final class Ripple {

	final RippleSystem owner;

	int index;
	
	boolean alive;
	
	float life;
	
	Ripple(RippleSystem owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	/**
	 * Frees the slot and parks its quad off screen at zero size.
	 */
	final void deactivate() {
		alive = false;
		
		owner.arrayData[index] = -10000;
		owner.arrayData[index + 2] = 0.00f;
	}
}
