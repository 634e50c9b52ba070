// Screen-space quad (SceneRenderer hide button). aPos: corner (xy) and texture coordinate (zw).
attribute vec4 aPos;

uniform vec4 uTcPars0;	// half size (xy) and centre (zw)
uniform vec4 uTcPars1;	// frame: texture coordinate scale (xy) and offset (zw)

varying vec2 vTc0;

void main()
{
	gl_Position = vec4(aPos.xy * uTcPars0.xy + uTcPars0.zw, 0.0, 1.0);
	vTc0 = aPos.zw * uTcPars1.xy + uTcPars1.zw;
}
