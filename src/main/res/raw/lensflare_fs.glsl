precision mediump float;

uniform sampler2D sTex0;

varying vec2 vTc0;
varying vec4 vColor;

void main()
{
	vec4 c = texture2D(sTex0, vTc0);
	gl_FragColor = vec4(c.rgb * vColor.rgb, vColor.a);
}
