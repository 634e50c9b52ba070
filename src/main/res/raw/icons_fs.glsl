precision mediump float;

uniform sampler2D sTex0;

varying vec2 vTc0;
varying vec4 vPars;

void main()
{
	vec4 c = texture2D(sTex0, vTc0);
	float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));
	c.rgb = mix(c.rgb, vec3(l), step(0.5, vPars.z)) * vPars.x;
	c.a *= vPars.w;
	gl_FragColor = c;
}
