/*
 * Decodes a texture's image, and unless its formatBits match the RGB565 value, a second same-sized
 * image, into GL texture objects, then builds smaller levels by rendering and reading pixels back.
 * loadResources uploads level 0 and sets width, height and mipLevel, which generateMipmaps then
 * halves and increments, so it must run first. Both methods draw through drawQuad into frameBuffer
 * with copyProgram, setting the two samplers and drawFlags[0] (1 to combine two images, 0 to copy
 * one level down) beforehand. mipTexture and overlayTexture serve as scratch render targets.
 */
package com.renroza;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

import com.app.render.FrameBuffer;
import com.app.render.RenderManager;

import java.io.BufferedInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

//=========================================================================================================
public final class TexLoadTask
{
	/**
	 * Only index 0 is written here, just before each draw.
	 */
	public int[] drawFlags = new int[4];
	RenderManager context;
	int height;
	boolean initialized = false;
	boolean loaded = false;
	Texture mipTexture;
	GlProgram copyProgram;
	FrameBuffer frameBuffer;
	
	Texture texture;
	TextureManager manager;
	ShaderUniform sampler0, sampler1;
	
	int stride;
	int vertexCount;
	ByteBuffer vertexBuffer;
	FloatBuffer vertexFloats;
	
	Texture overlayTexture;
	
	int savedTexParams;
	/**
	 * Stays -1 until a decode succeeds, then 0 for the base level and one higher per generated
	 * level.
	 */
	int mipLevel = -1;
	
	int savedFlags;
	int width;
	
	//---------------------------------------------------------------------------------------------------
	TexLoadTask(TextureManager man)
	{
		manager = man;
		// The context comes from the manager, so raw resources open through the same
		// RenderManager.
		context = manager.context;
	}
	
	//---------------------------------------------------------------------------------------------------
	private void drawQuad(GlProgram shader)
	{
		// Needs vertexBuffer and stride set before the first call; attribute 0 is fed from them
		// and four vertices draw one quad.
		shader.useProgram();
		ShaderAttribute attr = shader.attributes[0];
		// A Buffer passed to glVertexAttribPointer is read from its current position, so it is
		// rewound first.
		vertexBuffer.position(0);
		GLES20.glVertexAttribPointer(attr.location, attr.count, attr.type, attr.normalized, stride, vertexBuffer);
		GLES20.glEnableVertexAttribArray(attr.location);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
	}
	
	//---------------------------------------------------------------------------------------------------
	private void applyViewport(Texture tex)
	{
		// The viewport matches the attached texture so the quad fills the whole target; with null
		// the viewport keeps its old size.
		frameBuffer.bind();
		frameBuffer.attachTexture(tex);

		if(tex != null)
			GLES20.glViewport(0, 0, tex.width, tex.height);
	}
	
	//---------------------------------------------------------------------------------------------------
	@SuppressLint("NewApi")
	final int loadResources()
	{
		// Returns the byte size of level 0 on success and 0 on every failure path, logging each
		// one.
		BufferedInputStream inputStream = null;
		try 
		{
			// A resId of -1 or 0 means no raw resource, so the image is read from resourceName
			// under the manager's directory.
			if(texture.resId != -1 && texture.resId != 0)
			{
				inputStream = new BufferedInputStream(context.resources.openRawResource(texture.resId));
			}
			else
			{
				inputStream = manager.openStream(texture.resourceName);
			}
			
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inDither = false;
			// 50331648 marks RGB565 textures, which get no overlay pass
			if(texture.formatBits == 50331648)
				op.inPreferredConfig = Bitmap.Config.RGB_565;
			else
				op.inPreferredConfig = Bitmap.Config.ARGB_8888;
			
			// With scaling off, the decoded size depends only on inSampleSize and the source.
			op.inScaled = false;
			op.inPurgeable = true;
			
			// inSampleSize is a power of two. With sampleSizeShift 1 it is 2, so a 512x512 image
			// decodes as 256x256, and texture.width and height take the decoded size.
			op.inSampleSize = 1 << manager.sampleSizeShift;
			
			Bitmap texBitmap = BitmapFactory.decodeStream( inputStream, null, op );
			
			if(inputStream != null)
				inputStream.close();
			
			if(texBitmap != null )
			{
				texture.width = texBitmap.getWidth();
				texture.height = texBitmap.getHeight();
				
				mipLevel = 0;
				
				width = texture.width;
				height = texture.height;
				
				texBitmap.getConfig();
				
				// The buffer must hold the whole bitmap for copyPixelsToBuffer, e.g. 256x256 at 4
				// bytes per pixel gives 262144 bytes.
				int dataSize = width * height * texture.bytesPerPixel;
				ByteBuffer byteBuffer;
				
				byteBuffer = ByteBuffer.allocateDirect ( dataSize ).order ( ByteOrder.nativeOrder() );
				
				texBitmap.copyPixelsToBuffer ( byteBuffer );
				
				texBitmap.recycle();  
				// copyPixelsToBuffer leaves the position at the end, so it is rewound before the
				// upload reads it.
				byteBuffer.position(0);
				
				texture.bindTexture();
				GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, mipLevel, texture.glFormat, width, height, 0, texture.glFormat, texture.glType, byteBuffer);
				
				if(texture.formatBits == 50331648)
					return dataSize;
				
				// The second image is chosen the same way as the first: maskResId if set,
				// otherwise the file altName.
				if(texture.maskResId != -1 && texture.maskResId != 0)
					inputStream = new BufferedInputStream(context.resources.openRawResource(texture.maskResId));
				else
					inputStream = manager.openStream(texture.altName);
				
				// Reusing op keeps the same sample size, so both images shrink alike before the
				// size check.
				texBitmap = BitmapFactory.decodeStream( inputStream, null, op );
				
				if(inputStream != null)
					inputStream.close();
				
				if(texBitmap != null)
				{
					if(texture.width == texBitmap.getWidth() && texture.height == texBitmap.getHeight())
					{
						// Sizes match, so the level 0 buffer is large enough to reuse for the
						// second image.
						byteBuffer.position(0);
						texBitmap.copyPixelsToBuffer ( byteBuffer );
						texBitmap.recycle();
						byteBuffer.position(0);
						
						overlayTexture.bindTexture();
						GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, mipLevel, texture.glFormat, width, height, 0, texture.glFormat, texture.glType, byteBuffer);
						
						// mipTexture is sized to full width and height so it can receive the
						// combined result.
						mipTexture.allocateStorage ( texture.flags, width, height );
						
						// combine base and overlay into the render target, then read the result back
						applyViewport(mipTexture);
						drawFlags[0] = 1;
						sampler0.texture = texture;
						sampler1.texture = overlayTexture;
						
						drawQuad(copyProgram);
						
						byteBuffer.position(0);
						// Reads from the framebuffer bound by applyViewport, so the buffer
						// receives mipTexture's pixels as RGBA bytes, which then replace level 0.
						GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
						
						texture.bindTexture();
						GLES20.glTexImage2D( GLES20.GL_TEXTURE_2D, mipLevel, texture.glFormat, width, height, 0, texture.glFormat, texture.glType, byteBuffer);
						
						return dataSize;
					}

					// Level 0 already holds the first image when the sizes differ.
					Log.e("TexLoader", "!!!ERROR in LoadResources() : invalid sizes of 2. source!!!");
					return 0;
				}
			}
		}
		catch( Exception ex )
		{
			Log.e("TexLoader", "!!!EXCEPTION in LoadResources(): " + ex + "; message: " + ex.getMessage());
			ex.printStackTrace();
		}
		
		// Also reached when either decode returns null; if the second decode fails, level 0 stays
		// uploaded.
		Log.e("TexLoader", "!!!ERROR in LoadResources() : resId1 = " + texture.resId);
		return 0;
	}

	//---------------------------------------------------------------------------------------------------
	public final int generateMipmaps()
	{
		// Ping-pongs between scratch textures: level 0 in texture renders into mipTexture, that
		// into overlayTexture, then back to mipTexture, and so on, each result also uploaded into
		// texture at the next level.
		Texture source, target;
		ByteBuffer byteBuffer;
		
		source = texture;
		target = mipTexture;
		
		boolean firstPass = true;
		
		// Each side halves and clamps at 1: 256x64 gives 128x32, 64x16, 32x8, 16x4, 8x2, 4x1, 2x1,
		// 1x1, so eight levels. Width and height end at 1, so another call does nothing until
		// loadResources runs again.
		while ( width > 1 || height > 1 )
		{
			width = width >> 1;
			if ( width <= 0 )
				width = 1;
			
			height = height >> 1;
			if ( height <= 0 )
				height = 1;
			
			// A pixel count, multiplied below by the bytes per pixel of the chosen read format.
			int dataSize = height * width;
			mipLevel++;
			
			Log.e("TexLoader", "Create MIP " + mipLevel + "; " + width + ", " + height);
			
			target.allocateStorage ( texture.flags, width, height );
			
			applyViewport(target);
			drawFlags[0] = 0;
			sampler0.texture = source;
			sampler1.texture = source;
			drawQuad(copyProgram);
			
			// The read-back format follows formatBits as in loadResources. The RGB565 marker reads
			// RGB565 at 2 bytes a pixel, and anything else reads RGBA at 4 bytes, with the buffer
			// sized to match.
			if ( texture.formatBits != 50331648 )
			{
				byteBuffer = ByteBuffer.allocateDirect ( dataSize * 4 ).order ( ByteOrder.nativeOrder() );
				byteBuffer.position(0);
				GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
			}
			else
			{
				byteBuffer = ByteBuffer.allocateDirect ( dataSize * 2 ).order ( ByteOrder.nativeOrder() );
				byteBuffer.position(0);
				GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, byteBuffer);
			}
			// Every level lands in the main texture, not in the scratch targets used for drawing.
			texture.bindTexture();
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, mipLevel, texture.glFormat, width, height, 0, texture.glFormat, texture.glType, byteBuffer);
			
			// ping-pong: the level just rendered becomes the next source
			Texture next;
			// On the first pass the source is texture itself, which must not become a render
			// target, so overlayTexture takes its place.
			if(firstPass)
			{
				next = overlayTexture;
				firstPass = false;
			}
			else
				next = source;
			source = target;
			target = next;
		}
		return 0;
	}
}
