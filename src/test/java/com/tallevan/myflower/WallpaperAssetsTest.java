/*
 * Checks that the packaged shaders, scene files, models and textures load through the same loaders
 * the wallpaper uses. setUp loads AppConfig from the stored settings and creates a RenderManager
 * shared by the tests. One test draws frames with nearly every feature on and scans the
 * Robolectric log for loader errors. The others open each resource kind directly: shader sources
 * by reflection over R.raw, scene files through SceneFileStore, DDS textures through DdsLoader,
 * and ASE models through AseReader.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.app.render.RenderManager;
import com.app.render.SceneGraph;
import com.app.render.SceneNode;
import com.dalmeren.model.AseFile;
import com.dalmeren.model.AseReader;
import com.renroza.DdsLoader;
import com.renroza.Texture;
import com.tallevan.myflower.particle.ClockFace;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The shaders, scene files, models and textures in res/raw and res/drawable-nodpi are found and
 * read by the loaders the wallpaper uses.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperAssetsTest {
   Context context;
   RenderManager engine;

   @Before
   public void setUp() {
      context = RuntimeEnvironment.getApplication();
      // AppConfig must be loaded before any renderer is built, since the first test reads
      // AppConfig.instance and its settings.
      AppConfig.load(context.getSharedPreferences("myflower_settings", 0));
      engine = new RenderManager(context);
   }

   @Test
   public void firstFramesLoadEveryAssetWithoutLoaderErrors() {
      PresetState settings = AppConfig.getSettings();
      settings.visible = true;
      settings.clockOn = true;
      // 301 is one of the clock types 300 to 302 that the clock face draws.
      settings.frameRate = 301;
      settings.launcherOn = true;
      settings.colorEffectOn = true;
      settings.vignetteOn = true;
      settings.aberrationOn = true;
      settings.touchRipplesOn = true;
      settings.lensFlareOn = true;
      settings.flyingButterfliesOn = true;
      settings.particlesOn = true;
      settings.dropsOn = true;
      WallpaperRenderer renderer = new WallpaperRenderer(engine, AppConfig.instance, null);
      renderer.onSurfaceReset();
      renderer.onSurfaceChanged(720, 1280);
      for (int i = 0; i < 4; i++) {
         SystemClock.sleep(20);
         renderer.scene.drawFrame();
      }
      assertNotNull(renderer.scene.sceneGraph.findNode("Camera01"));
      assertFalse(renderer.scene.sceneBuilder.butterflyNodes.isEmpty());
      assertFalse(renderer.scene.sceneBuilder.loadedNodes.isEmpty());
      // the loaders report a missing or unreadable file as an error with "!!!"
      List<String> loaders = Arrays.asList("DDSFile", "ShaderMan", "TexLoader", "Texture", "SceneLoader", "Scene",
            "SNode", "Mesh", "NodeAnim", "ExtraInfo");
      for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
         // Fails only on an entry that meets three conditions: level ERROR or above, a tag from
         // the loader list, and "!!!" in the message. The failure message names the tag and text.
         assertFalse(item.tag + ": " + item.msg, item.type >= Log.ERROR && loaders.contains(item.tag) && item.msg.contains("!!!"));
      }
   }

   @Test
   public void shaderSourcesFitShaderManager() throws Exception {
      int count = 0;
      // Reflection over R.raw picks every resource whose name ends in _vs or _fs, and exactly 25
      // are expected.
      for (Field field : R.raw.class.getFields()) {
         String name = field.getName();
         if (!name.endsWith("_vs") && !name.endsWith("_fs"))
            continue;
         InputStream in = context.getResources().openRawResource(field.getInt(null));
         String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
         in.close();
         // within ShaderManager's first 16000-char buffer, and the #version line comes from ShaderManager
         assertTrue(name, text.length() < 16000);
         assertFalse(name, text.contains("#version"));
         assertTrue(name, text.contains("void main()"));
         // Fragment shaders must declare a float precision; vertex shaders are exempt.
         assertTrue(name, name.endsWith("_vs") || text.contains("precision mediump float;"));
         count++;
      }
      assertEquals(25, count);
   }

   @Test
   public void sceneFilesHoldTheNodesLookedUpByName() {
      String[] names = { "Camera01", "BG", "FLW_A", "FLW_B", "FLW_C", "FLW_D", "ROW0", "ROW1", "ROW2", "ROW3", "ROW4", "HLP_A1" };
      // Every flower scene must hold the fixed node names and all helper names. Its camera,
      // sampled at time 0 into 12 floats, must have -100 at index 7.
      for (int id : SceneBuilder.sceneRawIds) {
         SceneGraph scene = load(id);
         for (String name : names)
            assertNotNull(name, scene.findNode(name));
         for (String name : SceneBuilder.helperNames)
            assertNotNull(name, scene.findNode(name));
         float[] camera = new float[12];
         scene.findNode("Camera01").getAttachment().sample(camera, 0.0F);
         assertEquals(-100.0F, camera[7], 1e-3F);
      }
      SceneGraph extra = load(R.raw.extra);
      assertNotNull(extra.findNode("launcherModel001"));
      for (String[][] table : new String[][][] { SceneBuilder.butterflyPartNames, ClockFace.clockNames, ClockFace.dgClockNames, ClockFace.clockNamesAlt })
         for (String[] row : table)
            for (String name : row)
               assertTrue(name, name.isEmpty() || extra.findNode(name) != null);
   }

   /**
    * Builds an empty graph on the shared engine and fills it from the raw resource stream.
    */
   private SceneGraph load(int id) {
      SceneGraph scene = new SceneGraph(engine);
      new SceneFileStore().load(scene, SceneFileStore.openRawStream(context.getResources(), id));
      return scene;
   }

   @Test
   public void rendererTexturesParseInTheirLoaders() {
      DdsLoader loader = new DdsLoader(engine.textureCache);
      int[] named = { R.drawable.shadow, R.drawable.ico0, R.drawable.checker_rgba, R.drawable.hide_button,
            R.drawable.lensflares_rgb, R.drawable.vignette0, R.drawable.vignette1, R.drawable.vignette2,
            R.drawable.vignette3, R.drawable.particles, R.drawable.prt_leaves, R.drawable.glow_la,
            R.drawable.drops_argb, R.drawable.ripples01 };
      // Joins the named drawables with FlowerModel.textureIds; ids of 0 in the joined list are
      // skipped below.
      int[] ids = new int[named.length + FlowerModel.textureIds.length];
      System.arraycopy(named, 0, ids, 0, named.length);
      System.arraycopy(FlowerModel.textureIds, 0, ids, named.length, FlowerModel.textureIds.length);
      for (int id : ids) {
         if (id == 0)
            continue;
         Texture texture = engine.textureCache.createDdsTexture(1295, id);
         // The loader must return 0 for each texture, with the resource name in the failure
         // message, and every texture is expected to report width 8.
         assertEquals(context.getResources().getResourceEntryName(id), 0, loader.load(texture));
         assertEquals(8, texture.width);
      }
      for (int i = 0; i < FlowerModel.clockTextureIds.length; i++) {
         // Clock textures pair a colour id with an alpha id at the same index of the two arrays.
         Texture texture = engine.textureCache.createTexture(1295, FlowerModel.clockTextureIds[i], FlowerModel.clockAlphaTextureIds[i]);
         texture.loadToGl();
         assertEquals(8, texture.width);
      }
   }

   @Test
   public void keptAliveTextureInALuminanceFormatIsLoaded() {
      engine.textureCache.keepAlive = true;
      // 0x5000000 picks GL_LUMINANCE, which the keep-alive loader does not draw
      Texture texture = engine.textureCache.createTexture(1295 | 0x5000000, FlowerModel.clockTextureIds[0], -1);
      texture.loadToGl();
      assertEquals(8, texture.width);
   }

   @Test
   public void aseModelsParseWithTheirNodes() {
      // Icon model ids come from a SceneBuilder instance and flower scene ids from a static array.
      // Every model must parse with at least one geometry object, and chrys09 must also have 17
      // helpers and a CAMERA_FINAL camera.
      int[] ids = new SceneBuilder(null).iconRawIds;
      int[] all = new int[ids.length + SceneBuilder.flowerSceneRawIds.length];
      System.arraycopy(ids, 0, all, 0, ids.length);
      System.arraycopy(SceneBuilder.flowerSceneRawIds, 0, all, ids.length, SceneBuilder.flowerSceneRawIds.length);
      for (int id : all) {
         AseReader reader = new AseReader(id);
         reader.setResources(context.getResources());
         AseFile ase = reader.parse();
         assertTrue(context.getResources().getResourceEntryName(id), ase.getGeomObjectCount() > 0);
      }
      AseReader reader = new AseReader(R.raw.chrys09);
      reader.setResources(context.getResources());
      AseFile ase = reader.parse();
      assertEquals(17, ase.getHelperCount());
      assertNotNull(ase.findCameraNode("CAMERA_FINAL"));
   }
}
