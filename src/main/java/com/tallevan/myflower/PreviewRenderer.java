/*
 * Draws a preview on a GLSurfaceView by forwarding surface sizes and frames to a SceneRenderer.
 * The renderer's first frame only clears to grey, and every later frame draws the scene.
 */
package com.tallevan.myflower;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class PreviewRenderer implements GLSurfaceView.Renderer
{
	boolean firstFrame = true;

//	General
	
		ActConfig config;
		
//	Rendering
		
		SceneRenderer frameRenderer;
		
			int surfaceWidth, surfaceHeight;
			float aspectRatio;
			int surfaceCount;

		public PreviewRenderer(ActConfig config)
		{
			this.config = config;
			this.frameRenderer = new SceneRenderer(this.config);
		}
		
		@Override
		public final void onDrawFrame(GL10 gl)
		{
			// Exceptions from drawing are printed and swallowed, so a failed frame does not end
			// the GL thread and the next frame tries again.
			try
			{				
				if (firstFrame)
				{
					GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
					GLES20.glClearDepthf(1.0f);
					GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
					firstFrame = false;
				}
				else
				{
					frameRenderer.drawFrame();
				}
			}
			catch(Exception ex)
			{
				System.err.println("!!!EXCEPTION: "+ ex + "; message:" + ex.getMessage());
				System.err.println("printStackTrace():");
				ex.printStackTrace();
			}
		}

		@Override
		public final void onSurfaceChanged(GL10 gl, int width, int height)
		{
			this.surfaceWidth = width;
			this.surfaceHeight = height;
			// A height of 0 gives Infinity or NaN here, because float division does not throw.
			this.aspectRatio = (float)surfaceWidth / (float)surfaceHeight;
			// surfaceCount is reset in onSurfaceCreated, so logInit runs on the first size change
			// after each new surface.
			if (surfaceCount++ == 0)
				SceneRenderer.logInit(width, height);
			
			frameRenderer.onSurfaceChanged(width,  height);
			frameRenderer.sensors.setDisplayRotation(frameRenderer.engine.getRotation());
		}

		@Override
		public final void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			surfaceCount = 0;
		}
		
}
