package com.telrezo.tools;

final class TouchPointer {

	/**
	 * A new pointer starts with mode -2. index is set only here.
	 */
	TouchPointer(int index) {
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
