precision mediump float;

uniform sampler2D sTex0;
uniform vec4 uPars0;	// x: hue turn (1 = full circle), y: saturation, z: brightness

varying vec2 vTc0;

void main()
{
	vec4 c = texture2D(sTex0, vTc0);
	// rotate the colour about the grey axis
	float a = uPars0.x * 6.2831853;
	vec3 k = vec3(0.57735);
	vec3 g = k * dot(k, c.rgb);
	vec3 r = g + (c.rgb - g) * cos(a) + cross(k, c.rgb) * sin(a);
	float l = dot(r, vec3(0.299, 0.587, 0.114));
	gl_FragColor = vec4(mix(vec3(l), r, uPars0.y) * uPars0.z, c.a);
}
