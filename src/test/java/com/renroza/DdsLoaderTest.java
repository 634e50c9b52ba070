/*
 * Exercises DDS loading through a RenderManager's texture cache, with GLES20 replaced by a
 * Robolectric shadow that records uploads instead of calling GL. A temporary file has two mip
 * levels whose bytes differ per level, so the first uploaded byte shows which level ended up as
 * level 0. One test sets a mip skip count and loads the same file both as a flat texture and as a
 * single cube face. The other test points a cube face at a file that does not exist and checks
 * that the load reports failure.
 */
package com.renroza;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import com.app.render.RenderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** DDS files are read level by level into the GL texture, as a flat texture or as cube faces. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DdsLoaderTest.Uploads.class)
public class DdsLoaderTest {
   TextureManager manager;

   /** Keeps the first byte of each level-0 upload by target. */
   @Implements(GLES20.class)
   public static class Uploads extends ShadowGLES20 {
      /**
       * Static because the shadowed glTexImage2D is static; entries survive from one test to the
       * next, so setUp clears the map.
       */
      static Map<Integer, Byte> firstByte = new HashMap<>();

      @Implementation
      protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border,
            int format, int type, Buffer pixels) {
         // Only level 0 is kept, since after skipping it holds the data the test inspects; the
         // cast expects the loader to pass a ByteBuffer.
         if (level == 0)
            firstByte.put(target, ((ByteBuffer) pixels).get(0));
      }
   }

   @Before
   public void setUp() {
      manager = new RenderManager(RuntimeEnvironment.getApplication()).textureCache;
      Uploads.firstByte.clear();
   }

   // A 64 x 64 RGBA file with two mip levels; every byte of level n is n. Level 0 (16384 bytes) is
   // more than a BufferedInputStream holds after the header.
   private static String writeDds() throws Exception {
      // After the four-byte signature, the putInt sequence fills the header size, the flags, a
      // height and width of 64, a row pitch of 256 (64 pixels times 4 bytes), depth 0 and a mip
      // count of 2.
      ByteBuffer header = ByteBuffer.allocate(128).order(ByteOrder.nativeOrder());
      header.putInt(0x20534444).putInt(0x7c).putInt(0x20000).putInt(64).putInt(64).putInt(256).putInt(0).putInt(2);
      // Absolute puts at offsets 80 and 88 set the pixel-format flags and a 32-bit pixel size
      // inside the 128-byte block without moving its position.
      header.putInt(80, 0x41).putInt(88, 32);
      File file = File.createTempFile("mips", ".dds");
      file.deleteOnExit();
      try (FileOutputStream out = new FileOutputStream(file)) {
         out.write(header.array());
         // Level 0 is left as zeros, so an upload that started inside it would have first byte 0
         // and fail the assertions below.
         out.write(new byte[64 * 64 * 4]);
         byte[] level1 = new byte[32 * 32 * 4];
         Arrays.fill(level1, (byte) 1);
         out.write(level1);
      }
      return file.getPath();
   }

   @Test
   public void skippedMipLevelsAreSkippedWhole() throws Exception {
      String path = writeDds();
      manager.skipMipLevels = 1;
      Texture flat = manager.createDdsTexture(1295, -1);
      flat.resourceName = path;
      assertEquals(0, flat.loadToGl());
      Texture cube = manager.createDdsTexture(1295, -2);
      cube.target = 1;
      cube.cubeFaceNames = new String[] { path };
      assertEquals(0, cube.loadToGl());
      // Both uploads start with byte 1, so all 16384 bytes of level 0 were skipped for the flat
      // path and the cube path alike.
      assertEquals(Byte.valueOf((byte) 1), Uploads.firstByte.get(GLES20.GL_TEXTURE_2D));
      assertEquals(Byte.valueOf((byte) 1), Uploads.firstByte.get(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X));
   }

   @Test
   public void missingCubeFaceFailsTheLoad() {
      Texture cube = manager.createDdsTexture(1295, -2);
      cube.target = 1;
      cube.cubeFaceNames = new String[] { new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.dds").getPath() };
      // A face file that cannot be opened must give -2, where the successful loads above give 0.
      assertEquals(-2, cube.loadToGl());
   }
}
