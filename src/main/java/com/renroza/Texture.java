/*
 * Turns an image resource into a GL texture: it decodes the bitmap, plus an optional mask that
 * supplies alpha, into a static RGBA8888 scratch array, converts that array to the GL format
 * chosen by the flag bits, and uploads it, optionally halving it again and again into mip levels.
 * The static fields pixelData, sourceWidth, sourceHeight and mipLevel are shared by every
 * instance, so loadResource, convertPixels and downsample must run in that order for one texture
 * at a time. loadToGl takes one of three paths: the DDS loader when bit 0x20000000 is set, direct
 * CPU upload, or rendering through the manager's TexLoadTask when keepAlive is on and the format
 * bits are 0 or 0x3000000. Other methods allocate empty storage, upload a Bitmap or the CPU
 * buffer, and free the GL name; bindTexture creates that name lazily and applies the low 16 flag
 * bits as texture parameters.
 */
package com.renroza;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.dalmeren.res.Colors;
import com.app.render.FrameBuffer;
import com.app.render.RenderManager;
import com.telrezo.tools.Profiler;

import java.io.BufferedInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class Texture
{
  public static int externalTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;

  /**
   * Mip level that pixelData currently holds; -1 means no image is loaded or the mip chain has
   * finished.
   */
  static int mipLevel = -1;

  /**
   * Scratch image, 4 bytes per pixel in R,G,B,A order, stored row by row.
   */
  static byte[] pixelData = null;

  static int sourceHeight;

  static int sourceWidth;

  public int bytesPerPixel;

  public ByteBuffer buffer;

  /**
   * Bit fields as used here: the low 16 bits give texParams, bits 24-27 the format, bit 3 the full
   * mip chain, 0x20000000 the DDS path and 0x40000000 the R,G luminance-alpha variant.
   */
  int flags;

  int formatBits;

  public int glError;

  int glFormat;

  int glType;

  public int height;

  public boolean loaded;

  String tag;

  TextureManager manager;

  public boolean needsReload;

  public boolean ready;

  /**
   * -1 means the image is opened by resourceName through the manager instead.
   */
  int resId;

  String resourceName;

  int sourceId;

  String sourceName;

  SurfaceTexture surfaceTexture;

  public int target;

  public int textureId;

  int[] cubeFaceIds;

  String[] cubeFaceNames;

  String altName;

  int maskResId;

  int useCount;

  public int texParams;

  /**
   * refreshTexture acts only when this is 2 and sets it back to 0.
   */
  public int uploadState;

  public int width;

  Texture(TextureManager manager, int sourceId, String sourceName)
  {
    this.target = 0;

    this.loaded = false;

    this.needsReload = false;

    this.ready = false;

    this.sourceName = null;

    this.useCount = 1;

    this.textureId = 0;

    this.resourceName = null;

    this.altName = null;

    this.resId = -1;

    this.maskResId = -1;

    this.width = 0;

    this.height = 0;

    this.formatBits = 0;

    this.uploadState = 0;

    this.surfaceTexture = null;

    this.glError = 0;

    this.manager = manager;

    this.sourceId = sourceId;

    this.sourceName = sourceName;
  }

  // Adds one source pixel to the RGBA sums in acc[0..3] and counts it in acc[4].
  private static void accumulateSample(int x, int y, int[] acc)
  {
    // Samples past the right or bottom edge are skipped, so at the edge of a 1-pixel-wide or
    // odd-sized level fewer than four pixels are averaged.
    if ((x < sourceWidth) && (y < sourceHeight))
    {
      acc[4] += 1;

      // Example: sourceWidth 8, x 3, y 2 gives byte index (16+3)*4 = 76.
      int i = (sourceWidth * y + x) * 4;
      for (int j = 0; j < 4; ++j)
      {
        acc[j] += pixelData[i + j] & 0xFF;
      }
    }
  }

  /**
   * Maps flag bits 24-27 to GL format, type and bytes per pixel; for example 0x3000000 (50331648)
   * gives RGB with 5-6-5 packing at 2 bytes.
   */
  private void decodeFormat()
  {
    this.formatBits = (this.flags & 0xF000000);

    switch (this.formatBits)
    {
    // Format bits 0, and any value not listed, give RGBA8888.
    default:
      this.glFormat = GLES20.GL_RGBA;

      this.glType = GLES20.GL_UNSIGNED_BYTE;

      this.bytesPerPixel = 4;
      break;
    case 16777216:
      this.glFormat = GLES20.GL_RGBA;

      this.glType = GLES20.GL_UNSIGNED_SHORT_4_4_4_4;

      this.bytesPerPixel = 2;
      break;
    case 33554432:
      this.glFormat = GLES20.GL_RGB;

      this.glType = GLES20.GL_UNSIGNED_BYTE;

      this.bytesPerPixel = 3;
      break;
    case 50331648:
      this.glFormat = GLES20.GL_RGB;

      this.glType = GLES20.GL_UNSIGNED_SHORT_5_6_5;

      this.bytesPerPixel = 2;
      break;
    case 67108864:
      this.glFormat = GLES20.GL_LUMINANCE_ALPHA;

      this.glType = GLES20.GL_UNSIGNED_BYTE;

      this.bytesPerPixel = 2;
      break;
    case 83886080:
      this.glFormat = GLES20.GL_LUMINANCE;

      this.glType = GLES20.GL_UNSIGNED_BYTE;

      this.bytesPerPixel = 1;
      break;
    case 100663296:
      this.glFormat = GLES20.GL_ALPHA;

      this.glType = GLES20.GL_UNSIGNED_BYTE;

      this.bytesPerPixel = 1;
    }
  }

  // Converts the RGBA8888 source pixels into the layout of the texture's GL format and type.
  private ByteBuffer convertPixels()
  {
    // pixelData holds 4 bytes per pixel, so a 64x32 image gives 2048 pixels.
    int pixelCount = pixelData.length >> 2;

    ByteBuffer dst = ByteBuffer.allocateDirect(this.bytesPerPixel * pixelCount).order(ByteOrder.nativeOrder());

    IntBuffer pixels;

    switch (this.glFormat)
    {
    // Byte 1 of each pixel is its green channel, which becomes the alpha value.
    case GLES20.GL_ALPHA:
    {
      int off0 = 1;
      for (int i = 0; i < pixelCount; ++i)
      {
        dst.put(pixelData[off0]);

        off0 += 4;
      }
      break;
    }
    case GLES20.GL_RGB:
    {
      if (this.glType == GLES20.GL_UNSIGNED_BYTE)
      {
        int off0 = 0;
        for (int i = 0; i < pixelCount; ++i)
        {
          dst.put(pixelData[off0]);

          dst.put(pixelData[off0 + 1]);

          dst.put(pixelData[off0 + 2]);

          off0 += 4;
        }
        break;
      }
      // On a little-endian device each native-order int reads as A<<24|B<<16|G<<8|R.
      pixels = ByteBuffer.wrap(pixelData).order(ByteOrder.nativeOrder()).asIntBuffer();

      for (int g = 0; g < pixelCount; g += 1)
      {
        int b = pixels.get();

        // From that int this keeps the top 5 bits of B in bits 0-4 and the top 6 bits of G in bits
        // 5-10; the next line puts the top 5 bits of R in bits 11-15.
        int r = b >> 19 & 0x1F | b >> 5 & 0x7E0;
        int c = b << 8 & 0xF800;
        dst.putShort((short)(c | r));
      }
      break;
    }
    case GLES20.GL_RGBA:
    {
      if (this.glType == GLES20.GL_UNSIGNED_BYTE)
      {
        dst.put(pixelData);
        break;
      }
      pixels = ByteBuffer.wrap(pixelData).order(ByteOrder.nativeOrder()).asIntBuffer();

      for (int g = 0; g < pixelCount; g += 1)
      {
        int x = pixels.get();

        // Top 4 bits of A go to bits 0-3, of B to 4-7 and of G to 8-11; the next line puts the top
        // 4 bits of R in 12-15.
        int r = x >> 28 & 0xF | x >> 16 & 0xF0 | x >> 4 & 0xF00;
        int h = x << 8 & 0xF000;
        dst.putShort((short)(h | r));
      }
      break;
    }
    case GLES20.GL_LUMINANCE:
    {
      // Like the alpha case, this uses the green byte as luminance.
      int off0 = 1;
      for (int i = 0; i < pixelCount; ++i)
      {
        dst.put(pixelData[off0]);

        off0 += 4;
      }
      break;
    }
    case GLES20.GL_LUMINANCE_ALPHA:
    {
      // With bit 0x40000000 set, the R and G bytes of each pixel become luminance and alpha.
      if ((this.flags & 0x40000000) != 0)
      {
        int off1 = 0;
        for (int i = 0; i < pixelCount; ++i)
        {
          dst.put(pixelData[off1]);
          dst.put(pixelData[(off1 + 1)]);
          off1 += 4;
        }
        break;
      }
      // Otherwise it takes bytes 1 and 3 (G and A): the offset steps 1, 3, then 5 for the next
      // pixel's green.
      int off0 = 1;
      for (int i = 0; i < pixelCount; ++i)
      {
        dst.put(pixelData[off0]);
        off0 += 2;

        dst.put(pixelData[off0]);
        off0 += 2;
      }
      break;
    }
    default:
      break;
    }

    ((Buffer) dst).position(0);

    return dst;
  }

  // Halves the source image into the next mip level by averaging 2x2 blocks.
  private static void downsample()
  {
    int halfWidth = sourceWidth >> 1;

    int halfHeight = sourceHeight >> 1;

    // Only a 1x1 level halves to 0x0; clearing mipLevel to -1 here ends the upload loop in
    // loadToGl.
    if ((halfWidth == 0) && (halfHeight == 0))
    {
      mipLevel = -1;

      pixelData = null;

      return;
    }
    // A side already at 1 stays 1 while the other keeps halving, so 4x1 becomes 2x1.
    if (halfWidth == 0)
      halfWidth = 1;
    if (halfHeight == 0)
      halfHeight = 1;

    byte[] halved = new byte[halfWidth * halfHeight * 4];

    int sums[] = new int[5];

    int i = 0;

    for (int j = 0; j < halfHeight; ++j)
    {
      // Output pixel (m, j) averages source pixels (2m,2j), (2m,2j+1), (2m+1,2j+1) and (2m+1,2j);
      // on a 3-wide source the third column is dropped.
      int k = j + j;

      for (int m = 0; m < halfWidth; ++m)
      {
        int n = m + m;

        for (int i1 = 0; i1 < sums.length; ++i1)
        {
          sums[i1] = 0;
        }
        accumulateSample(n, k, sums);

        accumulateSample(n, k + 1, sums);

        accumulateSample(n + 1, k + 1, sums);

        accumulateSample(n + 1, k, sums);

        for (int i2 = 0; i2 < 4; ++i2)
        {
          // Sample (n, k) is always in range, so sums[4] is at least 1; the division truncates, so
          // values 10, 11, 12, 13 give 46/4 = 11.
          halved[i] = (byte)(sums[i2] / sums[4]);
          ++i;
        }
      }
    }
    // The next pass of the loop in loadToGl uploads this halved image at the new level.
    ++mipLevel;

    sourceWidth = halfWidth;

    sourceHeight = halfHeight;

    pixelData = halved;
  }

  private void loadResource()
  {
    // Starting at -1 lets loadToGl see failure: only a decoded bitmap reaches the line that sets
    // mipLevel to 0.
    mipLevel = -1;
    try
    {
      BufferedInputStream stream;

      if (this.resId != -1)
      {
        stream = new BufferedInputStream(this.manager.context.resources.openRawResource(this.resId));
      }
      else
      {
        stream = this.manager.openStream(this.resourceName);
      }
      BitmapFactory.Options options = new BitmapFactory.Options();

      options.inDither = false;

      options.inPreferredConfig = Bitmap.Config.ARGB_8888;

      // Without scaling the bitmap keeps the file's own pixel size, so width and height match the
      // source.
      options.inScaled = false;

      options.inPurgeable = true;

      Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);

      if (stream != null)
        stream.close();

      if (bitmap != null)
      {
        this.width = bitmap.getWidth();

        this.height = bitmap.getHeight();

        sourceWidth = this.width;

        sourceHeight = this.height;

        pixelData = new byte[(this.width * this.height << 2)];

        int i = 0;

        for (int j = 0; j < this.height; ++j)
        {
          for (int k = 0; k < this.width; ++k)
          {
            // getPixel returns ARGB; the bytes are stored in R,G,B,A order, and the byte casts
            // keep only the low 8 bits, so the sign of m >> 24 has no effect.
            int m = bitmap.getPixel(k, j);

            pixelData[i++] = (byte)((0xFF0000 & m) >> 16);

            pixelData[i++] = (byte)((m & 0xFF00) >> 8);

            pixelData[i++] = (byte)(m & 0xFF);

            pixelData[i++] = (byte)(m >> 24);
          }
        }
        // The optional mask image supplies the alpha channel from its green component.
        if ((this.maskResId != -1) && (this.maskResId != 0))
        {
          BufferedInputStream maskStream = new BufferedInputStream(this.manager.context.resources.openRawResource(this.maskResId));

          Bitmap maskBitmap = BitmapFactory.decodeStream(maskStream, null, options);

          maskStream.close();

          // A mask of a different size is ignored and the bitmap's own alpha stays.
          if ((maskBitmap != null) && (maskBitmap.getWidth() == this.width) && (maskBitmap.getHeight() == this.height))
          {
            // Index 3 is the alpha byte of the first pixel; each step of 4 moves to the next
            // pixel's alpha.
            i = 3;
            for (int j = 0; j < this.height; ++j)
            {
              for (int k = 0; k < this.width; ++k)
              {
                pixelData[i] = (byte)((maskBitmap.getPixel(k, j) & 0xFF00) >> 8);

                i += 4;
              }
            }
          }
        }
        mipLevel = 0;
        return;
      }
    }
    catch (Exception e)
    {
      Log.e("Texture", "!!!EXCEPTION in LoadResources(): " + e + "; message: " + e.getMessage());

      e.printStackTrace();
    }
    // Reached when the bitmap decodes to null or any exception is thrown above.
    Log.e("Texture", "!!!ERROR in LoadResources() : resId1 = " + this.resId);
  }

  /**
   * textureId and flags are kept, so release() can still delete the GL name afterwards.
   */
  public final void reset()
  {
    this.loaded = false;

    this.needsReload = false;

    this.buffer = null;

    this.uploadState = 0;

    this.surfaceTexture = null;

    this.resourceName = null;

    this.altName = null;

    this.resId = -1;

    this.maskResId = -1;

    this.cubeFaceIds = null;

    this.cubeFaceNames = null;
  }

  final void setFlags(int texFlags)
  {
    this.flags = texFlags;

    this.texParams = (this.flags & 0xFFFF);

    String str = "----------------  tex.rendPars = " + this.texParams;

    // Format decoding is skipped when bit 0x20000000 is set, the bit that sends loadToGl to the
    // DDS loader.
    if ((this.flags & 0x20000000) == 0)
    {
      decodeFormat();
    }
  }

  /**
   * Allocates empty level-0 storage of w by h in the decoded format; loaded is true only if GL
   * reports no error.
   */
  final void allocateStorage(int texFlags, int w, int h)
  {
    this.flags = texFlags;

    this.texParams = (this.flags & 0xFFFF);

    decodeFormat();

    this.width = w;

    this.height = h;

    bindTexture();
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, this.glFormat, this.width, this.height, 0, this.glFormat, this.glType, null);

    this.glError = RenderManager.getGlErrors();

    if (this.glError != 0)
    {
      Log.e("Texture", RenderManager.glErrorString(this.glError));

      this.loaded = false;
    }
    else
    {
      this.loaded = true;
    }
  }

  /**
   * recreateBuffer sizes the buffer from width, height and bytesPerPixel, so these must already
   * match the bitmap's size and byte layout.
   */
  public final void uploadBitmap(Bitmap bmp)
  {
    bindTexture();

    recreateBuffer();

    bmp.copyPixelsToBuffer(this.buffer);
    
    // copyPixelsToBuffer advances the position, so it is rewound before GL reads the buffer.
    this.buffer.position(0);
    
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, this.glFormat, this.width, this.height, 0, this.glFormat, this.glType, this.buffer);
    
    RenderManager.logGlErrors("updateFromBmp : glTexImage2D");
  }

  public final void setClampWrap()
  {
    // -3841 is ~0xF00: this clears flag bits 8-11, then the next line sets them to 0xA00; updating
    // texParams lets the next bindTexture apply the change.
    this.flags &= -3841;

    this.flags |= 2560;

    this.texParams = (this.flags & 0xFFFF);
  }

  /**
   * Does the same work as allocateStorage.
   */
  final void allocateAlt(int altFlags, int w, int h)
  {
    this.flags = altFlags;

    this.texParams = (this.flags & 0xFFFF);

    decodeFormat();

    this.width = w;

    this.height = h;

    bindTexture();
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, this.glFormat, this.width, this.height, 0, this.glFormat, this.glType, null);

    this.glError = RenderManager.getGlErrors();

    if (this.glError != 0)
    {
      Log.e("Texture", RenderManager.glErrorString(this.glError));

      this.loaded = false;
    }
    else
    {
      this.loaded = true;
    }
  }

  /**
   * Uses the current glFormat and glType; the CPU buffer is resized only if one exists, and its
   * pending upload state is dropped.
   */
  public final void allocateDefault()
  {
    this.width = 128;

    this.height = 128;

    bindTexture();
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, this.glFormat, this.width, this.height, 0, this.glFormat, this.glType, null);

    RenderManager.logGlErrors("newSizes : glTexImage2D");

    if (this.buffer != null)
    {
      recreateBuffer();

      this.uploadState = 0;
    }
  }

  public final void recreateBuffer()
  {
    int bufferSize = this.width * this.height * this.bytesPerPixel;

    String text = "reCreateBuffer(); " + this.width + " x " + this.height + ", " + this.bytesPerPixel + "; size = " + bufferSize;
    // A new buffer is made only for a positive size that differs from the current capacity; for
    // example 256x128 at 2 bytes needs 65536 bytes, and an equal size keeps the old buffer and its
    // contents.
    if ((bufferSize > 0) && ((this.buffer == null) || (this.buffer.capacity() != bufferSize)))
    {
      this.buffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
    }
  }

  public final void refreshTexture()
  {
    if (this.uploadState == 2)
    {
      this.buffer.position(0);

      // A fresh GL name is made before the upload; binding it directly skips the texture
      // parameters that bindTexture would apply.
      TextureManager.deleteTexture(this.textureId);

      this.textureId = TextureManager.genTextureId();

      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);

      GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, this.glFormat, this.width, this.height, 0, this.glFormat, this.glType, this.buffer);

      RenderManager.logGlErrors("UpdateTextureFromBuffer - recreate variant : glTexImage2D");

      this.uploadState = 0;
    }
  }

  public final void release()
  {
    // A loaded texture, or one that reset() left with its name, owns a GL name to delete. Setting
    // textureId to 0 makes the next bindTexture generate a new name.
    if (this.loaded || this.textureId != 0)
    {
      TextureManager.deleteTexture(this.textureId);

      this.textureId = 0;

      this.loaded = false;
    }
  }

  public final void clearBuffer()
  {
    // Drops only the CPU copy; the GL texture is untouched.
    this.buffer = null;
  }
  
  /**
   * Returns 0, -1 when the resource fails to decode, or the DDS loader's result; an already loaded
   * texture returns 0 at once.
   */
  public final int loadToGl() {
		int result = 0;
		if (!this.loaded) {
			String text = "LoadToGl()  >>>>>>>>>>>>>>>>>>>>>>>>>>>>>> START : "
					+ (this.tag != null ? this.tag : this.resourceName);
			if ((this.flags & 0x20000000) != 0) {
				result = this.manager.getDdsLoader().load(this);
			} else if (!this.manager.keepAlive || (this.formatBits != 0 && this.formatBits != 50331648)) {
				loadResource();
				// loaded stays false here, so a later call tries again.
				if (mipLevel == -1) {
					return -1;
				}
				bindTexture();
				// Example with the mip bit: 4x2 uploads levels 4x2, 2x1 and 1x1, then downsample
				// sets mipLevel to -1 and the loop ends; without the bit only level 0 is uploaded.
				while (mipLevel >= 0) {
					ByteBuffer levelData = convertPixels();

					GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, mipLevel, this.glFormat,
							sourceWidth, sourceHeight, 0, this.glFormat, this.glType, levelData);
					// Flag value 8 (bit 3) requests the full mipmap chain.
					if ((this.flags & 0x8) == 0)
						break;
					downsample();
				}
			} else {
				TexLoadTask texLoader = this.manager.loader;
				// The shared loader state is built on first use only: a quad, a frame buffer, two
				// blank helper textures and the copy shader.
				if (!texLoader.initialized) {
					texLoader.stride = 16;
					texLoader.vertexCount = 4;
					texLoader.vertexBuffer = ByteBuffer
							.allocateDirect(texLoader.vertexCount * texLoader.stride).order(ByteOrder.nativeOrder());
					texLoader.vertexFloats = texLoader.vertexBuffer
							.asFloatBuffer();

					// Each vertex is four floats read as one vec4 aPos: clip-space x, y followed
					// by texture u, v, covering -1..1 and 0..1.
					float[] floats = {-1.0F, 1.0F, 0.0F, 1.0F,
							-1.0F, -1.0F, 0.0F, 0.0F,
							1.0F, -1.0F, 1.0F, 0.0F,
							1.0F, 1.0F, 1.0F, 1.0F};

					texLoader.vertexFloats.put(floats);

					texLoader.frameBuffer = new FrameBuffer();

					texLoader.mipTexture = texLoader.manager.createBlankTexture();

					texLoader.overlayTexture = texLoader.manager.createBlankTexture();

					texLoader.copyProgram = texLoader.context.shaderCache.createShader(
							"tl_copy", Colors.tl_copy_vs, Colors.tl_copy_fs);

					texLoader.copyProgram.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);

					texLoader.sampler0 = texLoader.copyProgram.registerTexture(texLoader.mipTexture, "sTex0", 0);

					texLoader.sampler1 = texLoader.copyProgram.registerTexture(texLoader.overlayTexture, "sTex1", 1);

					GlProgram prog = texLoader.copyProgram;
					int[] arg = texLoader.drawFlags;

					String registerText = "RegisterUniform: " + "uFlags";
					ShaderUniform uniform = new ShaderUniform(prog);
					uniform.name = "uFlags";
					uniform.type = 6;
					uniform.count = 1;
					// The uniform holds the drawFlags array itself, so later writes to drawFlags
					// change what uFlags sends.
					uniform.ints = arg;
					uniform.offset = 0;
					uniform.location = GLES20.glGetUniformLocation(prog.glProgram, uniform.name);
					prog.uniforms.add(uniform);

					texLoader.initialized = true;
				}
				texLoader.texture = this;
				Log.e("TexLoader", "loadTexture: " + texLoader.texture.tag + " mips = "
						+ ((texLoader.texture.flags & 8) != 0));

				// Only format bits 0 and 0x3000000 go through the loader; the others load above.
				if (texLoader.texture.formatBits == 0
						|| texLoader.texture.formatBits == 50331648) {
					// Render through the loader with temporary flags, then restore the texture's own ones.
					texLoader.savedFlags = texLoader.texture.flags;

					texLoader.savedTexParams = texLoader.texture.texParams;
					if (texLoader.texture.formatBits == 0) {
						// 1283 is 0x503 and 50332931 is 0x3000503: both keep the format bits but
						// have bit 3 clear, so whether mipmaps are made is decided from savedFlags
						// below.
						texLoader.texture.flags = 1283;
					} else {
						texLoader.texture.flags = 50332931;
					}
					texLoader.texture.texParams = (texLoader.texture.flags & 0xFFFF);
					texLoader.loadResources();
					if ((texLoader.savedFlags & 0x8) != 0)
						texLoader.generateMipmaps();
					texLoader.texture.flags = texLoader.savedFlags;
					texLoader.texture.texParams = texLoader.savedTexParams;
					// The default framebuffer and the full-context viewport are restored after the
					// loader's rendering.
					FrameBuffer.unbind();
					GLES20.glViewport(0, 0, texLoader.context.width, texLoader.context.height);
					// The helper textures lose their GL names; their next bindTexture creates new
					// ones.
					texLoader.mipTexture.release();
					texLoader.overlayTexture.release();
					texLoader.texture = null;
					Profiler.collectGarbage();
				}
			}
			// Reached after the DDS path whatever its result, after a successful direct upload,
			// and after the loader path.
			this.loaded = true;
		}

		return result;
	}

  /**
   * Always uses texture unit 0; target 0 binds as 2D and any other value binds as a cube map.
   */
  public final void bindTexture()
  {
    if (this.textureId == 0)
    {
      this.textureId = TextureManager.genTextureId();
    }
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

    if (this.target == 0)
    {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
    }
    else
    {
      GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, this.textureId);
    }

    TextureManager.applyTextureParams(this.texParams);

    RenderManager.logGlErrors("loadToGl : setTexParams");
  }
}
