/*
 * Reads uncompressed DDS images from a raw resource or a named stream and uploads each mip level
 * to the currently bound GL texture with glTexImage2D. load() dispatches on tex.target. Target 0
 * goes through loadFromFile, which opens its own stream, binds the texture and uploads to
 * GL_TEXTURE_2D. Target 1 binds the cube map once, then for each face opens a source with
 * openSource and calls loadStream with the matching CUBE_FACES target. Both loaders parse the
 * 128-byte header into the instance fields, and readPixelFormat then maps those fields onto tex's
 * GL format, type and bytes per pixel. The open stream is kept in the stream field, and the
 * closeStream call at the end of load releases it.
 */
package com.renroza;

import android.opengl.GLES20;
import android.util.Log;

import com.app.render.RenderManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class DdsLoader {

/**
 * The cnt-th cube face source listed in cubeFaceIds or cubeFaceNames is uploaded to
 * CUBE_FACES[cnt], so sources must be listed in this face order.
 */
public final static int[] CUBE_FACES = {
								GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X, GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_X,
								GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Y, GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Y,
								GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_Z, GLES20.GL_TEXTURE_CUBE_MAP_NEGATIVE_Z  };

TextureManager manager;
/**
 * Source currently being read; openSource and loadFromFile set it, and closeStream closes and
 * clears it.
 */
BufferedInputStream stream = null;

/**
 * Header values from the most recent load; readPixelFormat reads them, so they must be parsed
 * before it is called.
 */
int width, height, depth, pitch;
int pixelFlags, fourCC, bitCount;
int redMask, greenMask, blueMask, alphaMask;
int caps, caps2, caps3, caps4;
int flags, mipCount;

/**
 * Receives the 128-byte header; it is static, so every instance writes into the same array.
 */
static byte[] headerBytes = new byte[0x80];

//-----------------------------------------------------------------------------------------------------------------------------
public DdsLoader ( TextureManager manager ){
	this.manager = manager;
}
//-----------------------------------------------------------------------------------------------------------------------------

private int loadStream(Texture tex, int target) {

	// Uploads the wanted mip levels from the already open stream to target, which must belong to a
	// texture the caller has bound; returns 0 on success, -3 with no stream, and -1 on a read,
	// header or format error.
	int   result;
	int   maxLevels, mipLimit, levelSkip;
	int   i, index, size, bytesRead;
	int   width, height;
	
	final IntBuffer  header;
	byte[]    pixels;
	ByteBuffer pixelBuff;

	String msg = "loadFromStream() target = " + target;


	result = 0;

	if (stream == null) {
		result = -3;
		return(result);
		}

	try {
		// A single read call is made, and any count other than 128 is treated as a header error.
		bytesRead = stream.read(this.headerBytes, 0, 128);
		}
	catch (IOException ex) {
		Log.e("DDSFile","Stream read error!!!");
		ex.printStackTrace();
		result = -1;
		return(result);
		}
	
	if (bytesRead != 128) {
		Log.e("DDSFile","Header read error!!!");
		result = -1;
		return(result);
		}
	
	// Reads the header as ints in native byte order: int 0 is the magic value, int 1 the header
	// size, and ints 2 to 7 are flags, height, width, pitch, depth and mip count.
	header = ByteBuffer.wrap(this.headerBytes).order(ByteOrder.nativeOrder()).asIntBuffer();
	((Buffer) header).position(0);
	
	
	if (header.get() != 0x20534444) {		// magic
		Log.e("DDSFile","Invalid DDS magic number!!!");
		result = -1;
		return(result);
		}
	
	// The header size must be 0x7c (124); the log uses an absolute get of int 1 because the
	// relative get has already moved past it.
	if (header.get() != 0x7c) {		// size
		Log.e("DDSFile","Invalid DDS header size: "+ header.get(1));
		result = -1;
		return(result);
		}

	flags       = header.get();
	this.height = header.get();
	this.width  = header.get();
	pitch       = header.get();
	depth       = header.get();
	mipCount    = header.get();
	
	// pixel format header
	((Buffer) header).position(20);
	// Position 20 ints is byte 80, so ints 8 to 19 are skipped; pixel-format flags, fourCC, bit
	// count, four masks and four caps words follow.
	pixelFlags = header.get();
	fourCC     = header.get();
	bitCount   = header.get();
	redMask    = header.get();
	greenMask  = header.get();
	blueMask   = header.get();
	alphaMask  = header.get();
	caps = header.get();
	caps2 = header.get();
	caps3 = header.get();
	caps4 = header.get();

	// readPixelFormat fills tex.glFormat, glType and bytesPerPixel, which the size and upload
	// steps below rely on.
	bytesRead = readPixelFormat(tex);
	if (bytesRead != 0) {
		result = -1;
		return(result);
		}

	// Mipmaps are used only when the count is above 1 and flag bit 0x20000 is set; texParams bit
	// 0x08 is then set, otherwise bits 0x04 and 0x08 are both cleared by the 0xFFFFFFF3 mask.
	if ((mipCount > 1) && ((flags & 0x20000) != 0)) {		// use mipmap ?
	    maxLevels = mipCount;
	    tex.texParams |=  0x08;
		}
	else {
	    maxLevels = 1;
	    tex.texParams &=  0xFFFFFFF3;		// clear mipmap bits
		}

	// Top-level byte count, e.g. 256x128 at 4 bytes per pixel is 131072; the pixel array is
	// allocated once at this size and reused, because every later level is smaller.
	size = (this.height * this.width) * tex.bytesPerPixel;

	// Catches zero or negative dimensions and a product that wraps to a negative int.
	if (size <= 0) {
		Log.e("DDSFile","Invalid sizes!!!");
		result = -1;
		return(result);
		}

	pixels    = new byte[size];
	pixelBuff = ByteBuffer.wrap(pixels);

	width  = this.width;
	height = this.height;
   
	// tex.flags bit 0x10000000 forces every level with no skip; otherwise the manager's skip and
	// limit apply, with the skip clamped so the last level can still be uploaded.
	if ((tex.flags & 0x10000000) != 0) {		// load every level
		levelSkip = 0;
		mipLimit  = 1000;
		}
	else {
		levelSkip = manager.skipMipLevels;
		mipLimit  = manager.maxMipLevels;
		if (levelSkip > maxLevels - 1) levelSkip = maxLevels - 1;
    	}
	
	result = 0;

	// File level i is uploaded as GL level i-levelSkip, so with levelSkip 2 the file's third level
	// becomes level 0; the loop ends after mipLimit uploads.
	for (i=0; (i<maxLevels) && (mipLimit > 0); i++) {

	    if (i >= levelSkip) {
		    index = i-levelSkip;
			try {
				// A read returning fewer bytes than size fails the whole load, even though the
				// stream might deliver the rest on a later call.
				bytesRead = stream.read(pixels, 0, size);
				}
			catch (IOException ex) {
				Log.e("DDSFile","Stream read error!!!");
				ex.printStackTrace();
				result = -1;
				return(result);
				}
		      
			if (bytesRead != size) {
				Log.e("DDSFile","Image read error!!!");
				result = -1;
				return(result);
				}


			((Buffer) pixelBuff).position(0);
			// tex.glFormat serves as both internal format and pixel format.
			GLES20.glTexImage2D(target, index, tex.glFormat, width, height, 0, tex.glFormat, tex.glType, pixelBuff);
			RenderManager.logGlErrors("loadToGl : glTexImage2D");
			
			mipLimit--;
			
			} 
		else {
			try {
				// A buffered skip may stop at the end of the buffer, so it repeats until the level is passed.
				bytesRead = 0;
				while (bytesRead < size) {
					long skipped = stream.skip(size - bytesRead);
					if (skipped <= 0) break;
					bytesRead += skipped;
					}
				}
		    catch (IOException ex) {
				Log.e("DDSFile","Stream SKIP error!!!");
				ex.printStackTrace();
				result = -1;
				return(result);
				}

			if (bytesRead != size) {
				Log.e("DDSFile","Image skip error!!!");
				result = -1;
				return(result);
				}
		   }
	   
		// Stops once either side reaches 0: 8x2 uploads 8x2 and 4x1, then 2x0 ends the loop.
		width  = width >> 1;
		height = height >> 1;
	   
		if ((width == 0) || (height == 0)) {
			break;
			}

		size = (height * width) * tex.bytesPerPixel;
		}

	// Returns 0 even when the loop ended early through the limit or a zero dimension.
	return(0);
 }
//-----------------------------------------------------------------------------------------------------------------------------

private int openSource(String resourceName, int resourceId) {

		// Closes any previous stream, then opens resourceName through the manager when it is
		// given, else raw resource resourceId unless that is -1; a name wins over an id, and -2 is
		// returned when no stream results.
		if (stream != null) closeStream();
		stream = null;

		if (resourceName != null) stream = manager.openStream(resourceName);
		else if (resourceId != -1) {
			stream = new BufferedInputStream(manager.context.resources.openRawResource(resourceId));
			}

		if (stream == null) {
			return(-2);
			}

	   return(0);
}
//-----------------------------------------------------------------------------------------------------------------------------

private void closeStream() {

    // A close error is only printed; the field is cleared either way.
    if (stream != null) {
        try {stream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        stream = null;
        }
}
//-----------------------------------------------------------------------------------------------------------------------------

private int loadFromFile(Texture tex) {

	// Loads a single 2D texture, opening tex.resId, or tex.resourceName when resId is -1, then
	// binding tex and uploading levels to GL_TEXTURE_2D; return codes match loadStream, except -2
	// when no stream opens.
	int   result;
	int   maxLevels, mipLimit, levelSkip;
	int   i, index, size, bytesRead;
	int   width, height;


	
	// Unlike openSource, the resource id takes precedence over the name here.
	if (tex.resId != -1) stream = new BufferedInputStream(manager.context.resources.openRawResource(tex.resId));
	else stream = manager.openStream(tex.resourceName);

	result = 0;

	if (stream == null) {
		result = -2;
		return(result);
		}

	final IntBuffer header;
	byte[]    pixels;
	ByteBuffer pixelBuff;

	try {
		bytesRead = stream.read(headerBytes, 0, 128);
	}
	catch (IOException ex) {
		Log.e("DDSFile","Stream read error!!!");
		ex.printStackTrace();
		result = -1;
		return(result);
	}

	if (bytesRead != 128) {
	Log.e("DDSFile","Header read error!!!");
	result = -1;
	return(result);
	}

	header = ByteBuffer.wrap(this.headerBytes).order(ByteOrder.nativeOrder()).asIntBuffer();

	((Buffer) header).position(0);


	if (header.get() != 0x20534444) {		// magic
	Log.e("DDSFile","Invalid DDS magic number!!!");
	result = -1;
	return(result);
	}

	if (header.get() != 0x7c) {				// size
	Log.e("DDSFile","Invalid DDS header size: " + header.get(1));
	result = -1;
	return(result);
	}

	flags = header.get();
	this.height = header.get();
	this.width = header.get();
	pitch = header.get();
	depth = header.get();
	mipCount = header.get();

	// pixel format header

	((Buffer) header).position(20);

	pixelFlags = header.get();
	fourCC = header.get();
	bitCount = header.get();
	redMask = header.get();
	greenMask = header.get();
	blueMask = header.get();
	alphaMask = header.get();
	caps = header.get();
	caps2 = header.get();
	caps3 = header.get();
	caps4 = header.get();

	bytesRead = readPixelFormat(tex);
	if (bytesRead != 0) {
	result = -1;
	return(result);
	}

	if ((mipCount > 1) && ((flags & 0x20000) != 0)) {    // use mipmap ?
		maxLevels = mipCount;
		tex.texParams |=  0x08;
		}
	else {
		maxLevels = 1;
		tex.texParams &=  0xFFFFFFF3;  // clear mipmap bits
		}

	// Binding comes after format parsing and before the first glTexImage2D, which writes to
	// whichever texture is bound.
	tex.bindTexture();

	size = (this.height * this.width) * tex.bytesPerPixel;

	if (size <= 0) {
		Log.e("DDSFile","Invalid sizes!!!");
		result = -1;
		return(result);
		}

	pixels    = new byte[size];
	pixelBuff = ByteBuffer.wrap(pixels);

	width  = this.width;
	height = this.height;


	if ((tex.flags & 0x10000000) != 0) {			// load every level
		levelSkip = 0;
		mipLimit  = 1000;
		}
	else {
		levelSkip = manager.skipMipLevels;
		mipLimit  = manager.maxMipLevels;
		if (levelSkip > maxLevels - 1) levelSkip = maxLevels - 1;
		}


	for (i=0; (i<maxLevels) && (mipLimit > 0); i++){

		if (i >= levelSkip){
			index = i-levelSkip;

	 	    try {
				bytesRead = stream.read(pixels, 0, size);
				}
			catch (IOException ex) {
				Log.e("DDSFile","Stream read error!!!");
				ex.printStackTrace();
				result = -1;
				return(result);
				}



			if (bytesRead != size){
				Log.e("DDSFile","Image read error!!!");
				result = -1;
				return(result);
				}


			((Buffer) pixelBuff).position(0);

			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, index, tex.glFormat, width, height, 0, tex.glFormat, tex.glType, pixelBuff);
			RenderManager.logGlErrors("loadToGl : glTexImage2D");

			mipLimit--;
			}
		else {
			try {
				// A buffered skip may stop at the end of the buffer, so it repeats until the level is passed.
				bytesRead = 0;
				while (bytesRead < size) {
					long skipped = stream.skip(size - bytesRead);
					if (skipped <= 0) break;
					bytesRead += skipped;
					}
				}
			catch (IOException ex) {
				Log.e("DDSFile","Stream SKIP error!!!");
				ex.printStackTrace();
				result = -1;
				return(result);
				}

			if (bytesRead != size) {
				Log.e("DDSFile","Image skip error!!!");
				result = -1;
				return(result);
				}
			}
		width  = width >> 1;
		height = height >> 1;

		// Unlike loadStream, levels continue until both sides reach 0, with the smaller side held
		// at 1: 8x2 yields 8x2, 4x1, 2x1 and 1x1, still bounded by maxLevels and mipLimit.
		if ((width == 0) && (height == 0)) break;

		if (width  == 0) width  = 1;
		if (height == 0) height = 1;

		size = (height * width) * tex.bytesPerPixel;

	}

	// The field stays set after this close; load's closeStream then closes it again and clears it.
	if (stream != null){
		try {stream.close();}
		catch (IOException e) {
			e.printStackTrace();
			}
		}


	return(0);

}
//-----------------------------------------------------------------------------------------------------------------------------

private int readPixelFormat(Texture tex) {

	// pixelSize is bitCount/8, so 32 bits gives 4; each branch sets the byte count it expects, and
	// -1 results on a mismatch or when no branch chose a format; tex fields are written even on
	// failure.
	int pixelSize, expectedSize;
	int format, type;
	int result;

	result = 0;

	pixelSize    = bitCount >> 3;
	expectedSize = 2;
	format = 0;
	type   = GLES20.GL_UNSIGNED_BYTE;
	
	// Bit 0x40 selects the color branches, and within them bit 0x01 chooses RGBA over RGB.
	if ((pixelFlags & 0x40) != 0 ){
	
		if ((pixelFlags & 0x01) != 0) {
			if (pixelSize == 2) {
				// For 16-bit RGBA, an alpha mask of 0x8000 gives 5-5-5-1, and any other mask is
				// read as 4-4-4-4.
				if ((alphaMask == 0x8000)) {
					Log.e("DDSFile","GL_UNSIGNED_SHORT_5_5_5_1");
					type = GLES20.GL_UNSIGNED_SHORT_5_5_5_1;
					format = GLES20.GL_RGBA;
					}
				else {
					Log.e("DDSFile","GL_UNSIGNED_SHORT_4_4_4_4");
					type = GLES20.GL_UNSIGNED_SHORT_4_4_4_4;
					format = GLES20.GL_RGBA;
					}
				}
			else {
				type = GLES20.GL_UNSIGNED_BYTE;
				format = GLES20.GL_RGBA;
				expectedSize = 4;
				}
			}
		else {
			if (pixelSize == 2) {
				type = GLES20.GL_UNSIGNED_SHORT_5_6_5;
				format = GLES20.GL_RGB;
				}
			else {
				type = GLES20.GL_UNSIGNED_BYTE;
				format = GLES20.GL_RGB;
				expectedSize = 3;
				}
			}
		}

	else if ((pixelFlags & 0x02) != 0) {
		// Bit 0x02 without 0x40 maps to one-byte alpha-only data.
		type = GLES20.GL_UNSIGNED_BYTE;
		format = GLES20.GL_ALPHA;
		expectedSize = 1;
		}

	else if ((pixelFlags & 0x020000) != 0) {
		// Bit 0x020000 maps to luminance, with bit 0x01 adding a second alpha byte.
		if ((pixelFlags & 0x01) != 0) {
			type = GLES20.GL_UNSIGNED_BYTE;
			format = GLES20.GL_LUMINANCE_ALPHA;
			expectedSize = 2;
			}
		else {
			type = GLES20.GL_UNSIGNED_BYTE;
			format = GLES20.GL_LUMINANCE;
			expectedSize = 1;
			}
		}

	tex.glFormat 	  = format;
	tex.glType   	  = type;
	tex.bytesPerPixel = pixelSize;
	tex.width  		  = this.width;
	tex.height 		  = this.height;


	// For example, bitCount 24 with 0x40 and no 0x01 gives pixelSize 3 against an expected 3 for
	// RGB; bitCount 16 in plain luminance expects 1 and fails.
	if (pixelSize != expectedSize) {
		Log.e("DDSFile","Invalid pixel size!!!");
		result = -1;
		}

	if (format == 0) {
		Log.e("DDSFile","Invalid format!!!");
		result = -1;
		}


	return(result);
}
//-----------------------------------------------------------------------------------------------------------------------------

public final int load (Texture tex) {

	int cnt;
	int result = 0;

	// Target 0 loads one 2D texture and 1 loads a cube map; any other value loads nothing and
	// returns 0.
	switch (tex.target){
		case 0:		// single 2D texture
			result = loadFromFile(tex);
			break;
		case 1:		// cube map, one source per face

			// The cube map is bound once, and every face upload below writes into it.
			tex.bindTexture();

			// Face ids take precedence over names; each loop stops at the first nonzero result,
			// which is returned, and with neither list 0 is returned with nothing loaded.
			if ((tex.cubeFaceIds != null) && (tex.cubeFaceIds.length > 0)) {
				for (cnt=0; (cnt < tex.cubeFaceIds.length) && (result == 0); cnt++) {
					result = openSource(null, tex.cubeFaceIds[cnt]);
					if (result == 0) result = loadStream(tex, CUBE_FACES[cnt]);
					}
				}
			else if ((tex.cubeFaceNames != null) && (tex.cubeFaceNames.length > 0)) {
				for (cnt=0; (cnt < tex.cubeFaceNames.length) && (result == 0); cnt++) {
					result = openSource(tex.cubeFaceNames[cnt], -1);
					if (result == 0) result = loadStream(tex, CUBE_FACES[cnt]);
					}
				}
			break;
		}

	// Also runs after an error return, so a stream left open by a failed face is closed here.
	closeStream();

	return(result);
}
//-----------------------------------------------------------------------------------------------------------------------------

}
