precision mediump float;

uniform sampler2D sTex0;	// ripple ring: distortion (rg) and strength (a)
uniform vec4 uPars0;	// xy: distortion bias

varying vec2 vTc0;
varying float vLife;

void main()
{
	vec4 c = texture2D(sTex0, vTc0);
	gl_FragColor = vec4(c.rg + uPars0.xy, 1.0, c.a * clamp(vLife, 0.0, 1.0));
}
