precision mediump float;

uniform sampler2D sTex0;	// drop: refraction (rg) and shape (a)
uniform sampler2D sTex1;	// the rendered scene behind the drop
uniform vec4 uPars0;	// refraction offset (x) and scale (y), brightness (z)
uniform vec4 uPars2;	// scene tint (rgb)

varying vec2 vTc0;
varying vec2 vTcScreen;

void main()
{
	vec4 d = texture2D(sTex0, vTc0);
	vec2 tc = vTcScreen + (d.rg + uPars0.x) * uPars0.y * 0.1;
	gl_FragColor = vec4(texture2D(sTex1, tc).rgb * uPars0.z * uPars2.rgb, d.a);
}
