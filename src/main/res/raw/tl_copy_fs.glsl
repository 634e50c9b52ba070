precision mediump float;

uniform sampler2D sTex0;	// image
uniform sampler2D sTex1;	// alpha mask (green)
uniform ivec2 uFlags;	// x = 1: take alpha from the mask, 0: plain copy

varying vec2 vTc0;

void main()
{
	vec4 c = texture2D(sTex0, vTc0);
	if (uFlags.x == 1)
		c.a = texture2D(sTex1, vTc0).g;
	gl_FragColor = c;
}
