// Scene meshes (FlowerRenderer.buildMaterials). Defines: MATW (local matrix), CMASK/CMASK2
// (palette colouring, done in the fragment shader), SHADOW (shadow map on unit 3), WIND (sway).
// Matrices arrive as rows: uMatW is a 3x4 world matrix, uMatVP the 4x4 view-projection.
attribute vec3 aPos;
attribute vec2 aTc0;
attribute vec4 aNorm;

uniform vec4 uMatW[3];
uniform vec4 uMatVP[4];
uniform vec3 uPosCamW;
uniform vec4 uVPars0;	// texture coordinate scale (xy) and offset (zw)
uniform vec4 uVPars1;	// colour gain
uniform vec4 uVPars2;	// colour offset
uniform vec4 uVAnim0;	// wind phases (x, z) and amplitudes (y, w)
uniform vec4 uVAnim1;	// wind spatial frequencies
uniform vec4 uGVParsA;	// global sway (xy)
uniform vec4 uGVParsB;	// x: layer copy shift

varying vec2 vTc0;
varying vec4 vGain;
varying vec4 vOffset;
varying float vLight;
#ifdef SHADOW
varying vec2 vTcShadow;
#endif

void main()
{
	vec4 p = vec4(aPos, 1.0);
#ifdef MATW
	vec3 w = vec3(dot(uMatW[0], p), dot(uMatW[1], p), dot(uMatW[2], p));
#else
	vec3 w = aPos;
#endif
	float h = max(w.z, 0.0);
	w.xy += uGVParsA.xy * h * 0.05;
#ifdef WIND
	w.x += uVAnim0.y * h * sin(uVAnim0.x + dot(w.xy, uVAnim1.xy));
	w.y += uVAnim0.w * h * sin(uVAnim0.z + dot(w.xy, uVAnim1.zw));
#endif
	w.x += uGVParsB.x;
#ifdef SHADOW
	vTcShadow = w.xy * 0.004 + 0.5;
#endif
	vec3 n = aNorm.xyz;
	vLight = 0.65 + 0.35 * abs(dot(normalize(n + vec3(0.0, 0.0, 0.001)), normalize(uPosCamW - w + vec3(0.0, 0.0, 0.001))));
	vTc0 = aTc0 * uVPars0.xy + uVPars0.zw;
	vGain = uVPars1;
	vOffset = uVPars2;
	gl_Position = vec4(w, 1.0) * mat4(uMatVP[0], uMatVP[1], uMatVP[2], uMatVP[3]);
}
