// Touch-trail leaves (LeafEmitter). Each quad reads 3 vec4 of uArray from aInd.x:
// (x, y, width, height) in screen units, (r, g, b, life), (sin, cos of the angle, -, -).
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
	vec4 r = uArray[i + 2];
	vec2 q = aPos.xy * p.zw;
	q = vec2(r.y * q.x - r.x * q.y, r.x * q.x + r.y * q.y);
	gl_Position = vec4(p.xy + q * uVPars0.xy, 0.0, 1.0);
	vTc0 = aPos.zw;
	vColor = uArray[i + 1];
}
