package com.tallevan.myflower;

/**
 * Decoded form of one preset string: two counts, a ratio and four palettes.
 */
public final class PresetData {
	
	public PresetData(PresetState app) {
	super();
	this.owner=app;
	this.palettes= new ColorPalette[4];
	for (int i=0;i<4;i++)
		this.palettes[i] = new ColorPalette(app,i);
	this.countA=0;
	this.countB=4;
	this.ratioA=0.5f;
}

	final PresetState owner;
	public int countA;
	public int countB;
	public float ratioA;
	ColorPalette [] palettes;
	/**
	 * The field order here must match the decode offsets in PresetState.loadPreset.
	 */
	public final String serialize()
	{
		String result="";
		result += owner.codec.encodeIntWithWidth(this.countA,1);
		result += owner.codec.encodeIntWithWidth(this.countB,1);
		result += owner.codec.encodeFloat(this.ratioA);
		for (int i=0;i<this.palettes.length;i++)
			result +=this.palettes[i].serialize(owner.codec);
		return result;
	}
}
