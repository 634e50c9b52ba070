precision mediump float;

uniform sampler2D sTex0;	// luminance-alpha
uniform vec4 uPars0;	// x: fade-out speed, z: brightness

varying vec2 vTc0;
varying vec4 vColor;

void main()
{
	vec4 c = texture2D(sTex0, vTc0);
	float a = c.a * clamp(vColor.a * uPars0.x, 0.0, 1.0);
	gl_FragColor = vec4(c.rgb * vColor.rgb * uPars0.z, a);
}
