precision mediump float;

uniform sampler2D sTex0;	// scene
uniform sampler2D sTex1;	// ripple distortion, 0.5 = none
uniform sampler2D sTex2;	// vignette
uniform vec4 uPars0;	// distortion scale (xy) and offset (zw)
uniform vec4 uPars1;	// x: aberration strength, y: aberration falloff, z: vignette amount
uniform vec4 uPars2;	// tint (rgb) and saturation (a)

varying vec2 vTc0;
varying vec2 vTc1;
varying vec2 vTc2;

void main()
{
	vec2 d = texture2D(sTex1, vTc0).xy * uPars0.xy + uPars0.zw;
	vec2 tc = vTc0 + d;
	vec4 c = texture2D(sTex0, tc);
#ifdef ABER
	vec2 dir = vTc0 - 0.5;
	vec2 shift = dir * 0.01 * uPars1.x * pow(length(dir) * 2.0, uPars1.y);
	c.r = texture2D(sTex0, tc + shift).r;
	c.b = texture2D(sTex0, tc - shift).b;
#endif
	c.rgb = max(c.rgb, texture2D(sTex0, vTc2 + d).rgb);
	c.rgb *= clamp(1.0 + uPars1.z * texture2D(sTex2, vTc1).r, 0.0, 1.0);
	float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));
	c.rgb = mix(vec3(l), c.rgb, uPars2.a) * uPars2.rgb;
	gl_FragColor = vec4(c.rgb, 1.0);
}
