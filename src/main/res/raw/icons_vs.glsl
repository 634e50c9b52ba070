// Launcher icons and the overlay (FlowerRenderer.buildMaterials, define MATW).
attribute vec3 aPos;
attribute vec2 aTc0;

uniform vec4 uMatW[3];
uniform vec4 uMatVP[4];
uniform vec3 uPosCamW;
uniform vec4 uVPars0;	// texture coordinate scale (xy) and offset (zw)
uniform vec4 uVAnim0;
uniform vec4 uVAnim1;
uniform vec4 uGVParsA;	// global sway (xy)
uniform vec4 uGVParsB;	// x: layer copy shift
uniform vec4 uGVParsC;	// overlay: brightness (x), grey (z), opacity (w)

varying vec2 vTc0;
varying vec4 vPars;

void main()
{
	vec4 p = vec4(aPos, 1.0);
#ifdef MATW
	vec3 w = vec3(dot(uMatW[0], p), dot(uMatW[1], p), dot(uMatW[2], p));
#else
	vec3 w = aPos;
#endif
	w.xy += uGVParsA.xy * max(w.z, 0.0) * 0.05;
	w.x += uGVParsB.x;
	vTc0 = aTc0 * uVPars0.xy + uVPars0.zw;
	vPars = uGVParsC;
	gl_Position = vec4(w, 1.0) * mat4(uMatVP[0], uMatVP[1], uMatVP[2], uMatVP[3]);
}
