precision mediump float;

uniform sampler2D sTex0;
uniform vec4 uPars0;	// colour

varying vec2 vTc0;

void main()
{
	gl_FragColor = texture2D(sTex0, vTc0) * uPars0;
}
