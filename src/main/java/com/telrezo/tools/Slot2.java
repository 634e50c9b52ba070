package com.telrezo.tools;

final class Slot2 {

	/**
	 * A new slot starts with mode -2. index is set only here.
	 */
	Slot2(int index) {
		this.index = index;
		mode = -2;
	};

	int index;
	int mode;
	float x;
	float y;
	float prevX;
	float deltaX;
	float prevY;
	float deltaY;
};
