package com.tallevan.myflower;

/**
 * Decoded form of one preset string: the coloring flag and mode, a mix ratio and four palettes.
 */
public final class PresetData {
	
	public PresetData(PresetState app) {
	super();
	this.owner=app;
	this.palettes= new ColorPalette[4];
	for (int i=0;i<4;i++)
		this.palettes[i] = new ColorPalette(app,i);
	this.coloringOn=0;
	this.coloringMode=4;
	this.mixRatio=0.5f;
}

	final PresetState owner;
	public int coloringOn;
	public int coloringMode;
	public float mixRatio;
	ColorPalette [] palettes;
	/**
	 * The field order here must match the decode offsets in PresetState.loadPreset.
	 */
	public final String serialize()
	{
		String result="";
		result += owner.codec.encodeIntWithWidth(this.coloringOn,1);
		result += owner.codec.encodeIntWithWidth(this.coloringMode,1);
		result += owner.codec.encodeFloat(this.mixRatio);
		for (int i=0;i<this.palettes.length;i++)
			result +=this.palettes[i].serialize(owner.codec);
		return result;
	}
}
