precision mediump float;

uniform sampler2D sTex0;
#ifdef CMASK2
uniform sampler2D sTex1;	// colour mask: r, g, b weight the three palette colours
#endif
#ifdef SHADOW
uniform sampler2D sTex3;
#endif
uniform vec4 uPars0;	// colour added at the end
uniform vec4 uPars1;	// x: alpha test threshold
#if defined(CMASK) || defined(CMASK2)
uniform vec4 uPars2;	// palette colours 1, 2 and 0
uniform vec4 uPars3;
uniform vec4 uPars4;
#endif

varying vec2 vTc0;
varying vec4 vGain;
varying vec4 vOffset;
varying float vLight;
#ifdef SHADOW
varying vec2 vTcShadow;
#endif

void main()
{
	vec4 c = texture2D(sTex0, vTc0);
	if (c.a < uPars1.x)
		discard;
#if defined(CMASK) || defined(CMASK2)
	float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));
#endif
#ifdef CMASK
	// the texture's own brightness runs through the palette: colour 0, 1, 2
	vec3 g = l < 0.5 ? mix(uPars4.rgb, uPars2.rgb, l * 2.0) : mix(uPars2.rgb, uPars3.rgb, l * 2.0 - 1.0);
	c.rgb = g;
#endif
#ifdef CMASK2
	vec3 m = texture2D(sTex1, vTc0).rgb;
	vec3 k = l * 2.0 * (m.r * uPars2.rgb + m.g * uPars3.rgb + m.b * uPars4.rgb);
	c.rgb = mix(c.rgb, k, clamp(m.r + m.g + m.b, 0.0, 1.0));
#endif
	c.rgb = c.rgb * vGain.rgb * vLight + vOffset.rgb;
	c.a *= vGain.a;
#ifdef SHADOW
	c.rgb *= texture2D(sTex3, vTcShadow).rgb;
#endif
	c.rgb += uPars0.rgb;
	gl_FragColor = c;
}
