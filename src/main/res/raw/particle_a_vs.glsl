// Floating petals (ParticleBatch). Each quad row reads 4 vec4 of uArray from aInd.x:
// (x, y, z, rotation), (texture width, height, u, v), rgba, (flip x, size, fade, flip y).
attribute vec4 aPos;	// corner (xy) and texture coordinate (zw)
attribute vec2 aInd;

uniform vec4 uMatVP[4];
uniform vec3 uVecX;	// billboard axes
uniform vec3 uVecY;
uniform vec4 uPars0;	// xyz: offset added to every particle
uniform vec4 uArray[120];

varying vec2 vTc0;
varying vec4 vColor;

void main()
{
	int i = int(aInd.x);
	vec4 p = uArray[i];
	vec4 t = uArray[i + 1];
	vec4 s = uArray[i + 3];
	vec2 q = aPos.xy * vec2(s.x, s.w) * s.y;
	float c = cos(p.w);
	float n = sin(p.w);
	q = vec2(c * q.x - n * q.y, n * q.x + c * q.y);
	vec3 w = p.xyz + uPars0.xyz + uVecX * q.x + uVecY * q.y;
	gl_Position = vec4(w, 1.0) * mat4(uMatVP[0], uMatVP[1], uMatVP[2], uMatVP[3]);
	vTc0 = t.zw + aPos.zw * t.xy;
	vColor = uArray[i + 2];
	vColor.a *= s.z;
}
