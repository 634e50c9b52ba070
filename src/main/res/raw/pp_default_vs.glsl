// Full-screen pass with one set of texture coordinates. aPos: corner (xy) and texture coordinate (zw).
attribute vec4 aPos;

uniform vec4 uTcPars0;	// texture coordinate scale (xy) and offset (zw)

varying vec2 vTc0;

void main()
{
	gl_Position = vec4(aPos.xy, 0.0, 1.0);
	vTc0 = aPos.zw * uTcPars0.xy + uTcPars0.zw;
}
