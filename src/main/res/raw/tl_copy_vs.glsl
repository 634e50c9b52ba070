// Texture loader pass (TexLoadTask). aPos: corner (xy) and texture coordinate (zw).
attribute vec4 aPos;

varying vec2 vTc0;

void main()
{
	gl_Position = vec4(aPos.xy, 0.0, 1.0);
	vTc0 = aPos.zw;
}
