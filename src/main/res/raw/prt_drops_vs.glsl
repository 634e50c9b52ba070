// Water drops (DropSystem). Each quad reads 2 vec4 of uArray from aInd.x:
// (x, y, width, height) in screen units, (frame width, frame u, sin, cos of the angle).
attribute vec4 aPos;	// corner (xy) and texture coordinate (zw)
attribute vec2 aInd;

uniform vec4 uVPars0;	// xy: screen aspect scale times drop size
uniform vec4 uArray[120];

varying vec2 vTc0;
varying vec2 vTcScreen;

void main()
{
	int i = int(aInd.x);
	vec4 p = uArray[i];
	vec4 f = uArray[i + 1];
	vec2 q = aPos.xy * p.zw;
	q = vec2(f.w * q.x - f.z * q.y, f.z * q.x + f.w * q.y);
	vec2 s = p.xy + q * uVPars0.xy;
	gl_Position = vec4(s, 0.0, 1.0);
	vTc0 = vec2(f.y + aPos.z * f.x, aPos.w);
	vTcScreen = s * 0.5 + 0.5;
}
