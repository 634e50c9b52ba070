/*
 * Holds the three colors of one palette, seeded from a built-in ARGB row chosen by the index, and
 * serializes as the one-character index followed by each color's own encoding.
 */
package com.tallevan.myflower;

import com.dalmeren.math.Color;
import com.telrezo.tools.IntStringCodec;

public final class ColorPalette {
	
	final PresetState owner;
	int index;
	public Color[] colors;
	
	public ColorPalette(PresetState app,int init) {
	super();
	this.owner=app;
	this.colors = new Color[3];
	int [] rgb = new int []{
			0xFFFA4545,0xFF97BFFF,0xFFFAE845,
			0xFF6598FF,0xFFCC2990,0xFFD7E4FF,
			0xFFFF4992,0xFFAE008F,0xFFFFFFFF,
			0xFFFFB726,0xFFCF3300,0xFFFFE0AB
	};
			this.index=init;
	for (int i=0;i<this.colors.length;i++)
	{
		this.colors[i] = new Color();
		if (i <rgb.length)
			this.colors[i].setFromArgb(rgb[this.index*3+i]);
	}
	
}

	public final String serialize(IntStringCodec codec)
	{
		String result="";
		result += owner.codec.encodeIntWithWidth(this.index,1);
		for (int i=0;i<this.colors.length;i++)
			result +=this.colors[i].format(codec);
		return result;
	}
}
