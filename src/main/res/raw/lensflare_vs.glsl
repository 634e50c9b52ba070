// Lens flare quads (LensFlare). aPos: quad corner (xy) and place along the flare axis (z, 1 at
// the light, 0 at the screen centre); aNorm: packed colour, alpha set for additive quads.
attribute vec3 aPos;
attribute vec2 aTc0;
attribute vec4 aNorm;

uniform vec4 uVPars0;	// light position (xy) and quad scale (zw)
uniform vec4 uVPars1;	// colour gain
uniform vec4 uVPars2;	// quad rotation towards the axis

varying vec2 vTc0;
varying vec4 vColor;

void main()
{
	vec2 q = vec2(dot(aPos.xy, uVPars2.xz), dot(aPos.xy, uVPars2.wy));
	gl_Position = vec4(uVPars0.xy * aPos.z + q * uVPars0.zw, 0.0, 1.0);
	vTc0 = aTc0;
	// the packed int is little-endian: bytes b, g, r, a
	vColor = vec4(aNorm.zyx * uVPars1.rgb * 2.0, aNorm.w);
}
