precision mediump float;

uniform sampler2D sTex0;
uniform vec4 uPars0;	// x: fade-out speed, z: brightness
uniform vec4 uPars2;	// scene tint (rgb)

varying vec2 vTc0;
varying vec4 vColor;

void main()
{
	vec4 c = texture2D(sTex0, vTc0);
	c.rgb *= vColor.rgb * uPars2.rgb * uPars0.z;
	c.a *= clamp(vColor.a * uPars0.x, 0.0, 1.0);
	gl_FragColor = c;
}
