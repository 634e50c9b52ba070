// Full-screen pass (PostProcessRenderer). aPos: corner (xy) and texture coordinate (zw).
attribute vec4 aPos;

uniform vec4 uTcPars0;	// scene texture coordinates: scale (xy), offset (zw)
uniform vec4 uTcPars1;	// vignette texture coordinates: scale (xy), offset (zw)
uniform vec4 uTcPars2;	// xy: offset of the second (bloom) sample

varying vec2 vTc0;
varying vec2 vTc1;
varying vec2 vTc2;

void main()
{
	gl_Position = vec4(aPos.xy, 0.0, 1.0);
	vTc0 = aPos.zw * uTcPars0.xy + uTcPars0.zw;
	vTc1 = aPos.zw * uTcPars1.xy + uTcPars1.zw;
	vTc2 = vTc0 + uTcPars2.xy;
}
