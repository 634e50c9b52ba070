// Touch-trail glow (GlowEmitter). Each quad reads 2 vec4 of uArray from aInd.x:
// (x, y, size, -) in screen units, (r, g, b, life).
attribute vec4 aPos;	// corner (xy) and texture coordinate (zw)
attribute vec2 aInd;

uniform vec4 uVPars0;	// xy: screen aspect scale
uniform vec4 uArray[120];

varying vec2 vTc0;
varying vec4 vColor;

void main()
{
	int i = int(aInd.x);
	vec4 p = uArray[i];
	gl_Position = vec4(p.xy + aPos.xy * p.z * uVPars0.xy, 0.0, 1.0);
	vTc0 = aPos.zw;
	vColor = uArray[i + 1];
}
