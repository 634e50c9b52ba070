/*
 * Tracks Texture objects in a list keyed by a hex string of the resource id, plus the flags when
 * hexKeys is set, returning a matching entry with its useCount raised or appending a new one. A
 * single TexLoadTask and a lazily built DdsLoader both receive this manager; the loader reads
 * sampleSizeShift and opens files through openStream, which resolves names under the directory set
 * by setDirectory. The static helpers create, delete and configure GL textures, sharing one
 * one-element id array. applyTextureParams decodes bit fields into filter and wrap settings for
 * the currently bound 2D texture.
 */
package com.renroza;

import android.opengl.GLES20;
import android.os.Environment;

import com.app.render.RenderManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

//=========================================================================================================
public final class TextureManager
{
	public boolean keepAlive = false;
	/**
	 * Used by TexLoadTask as a power-of-two shift: 1 gives inSampleSize 2, halving each side.
	 */
	public int sampleSizeShift = 1;
	public int skipMipLevels = 0;
	public int maxMipLevels = 1000;
	
	RenderManager context;
	
	/**
	 * A Texture's position when created is passed as its index, and lookups scan this list in
	 * order.
	 */
	ArrayList textures = new ArrayList();
	
	File textureDir = null;
	String names[] = null;
	int frameIndex = 0;
	TexLoadTask loader;
	int maxCache = 100;
	
	DdsLoader ddsLoader;
	
	static int[] textureIdBuffer = new int[1];
	static boolean hexKeys = false;
	
	//---------------------------------------------------------------------------------------------------
	public TextureManager(RenderManager con)
	{
		context = con;
		loader = new TexLoadTask(this);
		clearCache();
	}
	
	/**
	 * Low four bits pick filtering: e.g. 0x3 is linear both ways and 0xf trilinear; unlisted
	 * values such as 0x4 fall to the default.
	 */
	public static void applyTextureParams(int params)
	{
		// texture filtering
		switch ( params & 0xf )
		{
		case 0x0:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST );
			break;
			
		case 0x1:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST );
			break;
			
		case 0x2:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			break;
			
		case 0x3:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			break;
			
		case 0x8:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST );
			break;
			
		case 0xa:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			break;
			
		case 0xb:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			break;
			
		case 0xf:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			break;
			
		default:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_LINEAR );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR );
			break;
		}
		
		// texture wrapping
		switch ( params & 0xf00 )
		{
		case 0x000:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
			break;
			
		case 0x500:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT );
			break;
			
		case 0xa00:
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT );
			GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT );
			break;
			
		default:
			switch ( params & 0x300 )
			{
			case 0x100:
				GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_MIRRORED_REPEAT );
				break;
				
			case 0x200:
				GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT );
				break;
				
			default:
				GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE );
			}
			
			switch ( params & 0xc00 )
			{
			case 0x400:
				GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_MIRRORED_REPEAT );
				break;
				
			case 0x800:
				GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT );
				break;
				
			default:
				GLES20.glTexParameteri ( GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE );
			}
		}
	}
	
	private static String makeCacheKey(int flags, int resId)
	{
		// Without hexKeys the flags are ignored, so one resId with different flags maps to one
		// Texture. Example: resId 255, flags 3 gives "ff3" with hexKeys and "ff" without.
		if(hexKeys)
			return Integer.toHexString(resId) + Integer.toHexString(flags);
		else
			return Integer.toHexString(resId);
	}
	
	//---------------------------------------------------------------------------------------------------
	public static void deleteTexture(int texId)
	{
		// Writes through the shared static array before handing it to GL.
		textureIdBuffer[0] = texId;
	    GLES20.glDeleteTextures ( 1, textureIdBuffer, 0 );
	}
	
	/**
	 * Lookup is a linear search by sourceName. A null resource never matches, so each call with
	 * null adds a new Texture. A hit increments useCount instead.
	 */
	private Texture getOrCreateTexture(String resource)
	{
		Texture result = null;
		
		if(resource != null && !textures.isEmpty())
			for (int i = 0; i < textures.size(); i++ ) 
			{
				Texture tmp = (Texture) textures.get ( i );
				// contentEquals compares characters, so equal keys built separately still match.
				if(tmp != null && tmp.sourceName != null && tmp.sourceName.contentEquals(resource))
				{
					result = (Texture) textures.get ( i );
					break;
				}
			}
		
		if(result == null)
		{
			// A miss creates the Texture with the current list size as its index.
			result = new Texture(this, textures.size(), resource);
			textures.add(result);
			String message = "NEW TEXTURE: " + resource;
		}
		else
		{
			result.useCount++;
			String message = "TEXTURE: " + resource + "; USAGE: " + result.useCount;
		}
		
		return result;
	}
	
	public static int genTextureId()
	{
		GLES20.glGenTextures ( 1, textureIdBuffer, 0 );
		return textureIdBuffer[0];
	}
	
	//---------------------------------------------------------------------------------------------------
	public final int setDirectory(String name)
	{
		// Returns 0 in every case. Before any call textureDir is null, and new File(null, name)
		// treats name as a plain path.
		File externalPath = Environment.getExternalStorageDirectory();
		textureDir = new File(externalPath, name);
		return 0;
	}
	
	//---------------------------------------------------------------------------------------------------
	public final Texture createDdsTexture(int param, int resId)
	{
		String message = "CreateDdsTexture( " + resId + " )";
		
		// The extra bit goes into both the cache key, when hexKeys is set, and the flags given to
		// setFlags.
		param |= 0x20000000;
		
		Texture ret = getOrCreateTexture(makeCacheKey(param, resId));
		ret.resId = resId;
		ret.setFlags(param);
		return ret;
	}	

	//---------------------------------------------------------------------------------------------------
	public final Texture createTexture(int param, int resId, int resId2)
	{
		String message = "CreateTexture; params = " + param + ", resId = " + resId + ", resId2 = " + resId2;
		
		Texture ret = getOrCreateTexture(makeCacheKey(param, resId));
		ret.resId = resId;
		// loadResources uses maskResId as the raw resource for the second image.
		ret.maskResId = resId2;
		ret.setFlags(param);
		
		return ret;
	}

	//---------------------------------------------------------------------------------------------------
	public final void resetFrame()
	{
		frameIndex = 0;
	}

	//---------------------------------------------------------------------------------------------------
	public final void releaseTexture(Texture texture)
	{
		if(texture != null)
		{
			// Drops the entry from the lookup list, frees its GL name, then lets the Texture
			// release its own state.
			textures.remove(texture);
			deleteTexture(texture.textureId);
			texture.release();			
		}
	}
	
	//---------------------------------------------------------------------------------------------------
	public final Texture createDynamicTexture(int param, int width, int height)
	{
		String message = "createDynamicTexture; params = " + param + ", sizeX = " + width + ", sizeY = " + width;
		// A null key never matches, so each call yields a new Texture.
		Texture ret = getOrCreateTexture(null);
		
		ret.needsReload = true;
		ret.allocateAlt(param, width, height);
		
		return ret;
	}

	//---------------------------------------------------------------------------------------------------
	public final BufferedInputStream openStream(String name)
	{
		File file = new File(textureDir, name);
		
		BufferedInputStream fStream = null;
		
		try
		{
			// A missing file gives null rather than an exception, so callers must accept a null
			// stream.
			fStream = new BufferedInputStream(new FileInputStream(file));
		}
		catch (FileNotFoundException exc)
		{
			String message = "FileNotFoundException! file = " + name;
			fStream = null;
		}
		return fStream;
	}

	//---------------------------------------------------------------------------------------------------
	public final void clearCache()
	{
		// Also runs from the constructor, where the list is still empty and it returns at once.
		if(textures.isEmpty())
			return;
		
		for (int i = 0; i < textures.size(); i++ ) 
		{
			Texture texture = (Texture) textures.get ( i );
			if(texture != null)
			{
				deleteTexture(texture.textureId);
				// Texture objects still held elsewhere keep a zero id after the GL name is
				// deleted.
				texture.textureId = 0;
			}
		}
		textures.clear();
	}

	//---------------------------------------------------------------------------------------------------
	public final Texture createBlankTexture()
	{
		Texture ret = getOrCreateTexture(null);
		ret.needsReload = true;
		return ret;
	}
	
	public final DdsLoader getDdsLoader()
	{
		// Built on first request and kept for the manager's lifetime.
		if(ddsLoader == null)
			ddsLoader = new DdsLoader(this);
		return ddsLoader;
	}
}
