/*
 * setUp builds a WallpaperRenderer from the stored settings and sizes its surface to 720 x 1280.
 * Each test then writes fields of the PresetState returned by AppConfig.getSettings and draws
 * frames. It checks that the SceneRenderer reacts through its scene builder node lists,
 * post-process parameters, flower animation values and sensor-driven yaw.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.render.RenderManager;
import com.app.render.SceneGraph;
import com.app.render.SceneNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;


/**
 * Drives the wallpaper's SceneRenderer as the render thread does: WallpaperRenderer.onSurfaceChanged,
 * then one drawFrame per frame, with the clock moved 20 ms a frame.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneRendererTest {
   Context context;
   WallpaperRenderer renderer;
   SceneRenderer scene;
   /**
    * The tests change this object between frames and expect the next drawFrame to pick the changes
    * up.
    */
   PresetState settings;

   @Before
   public void setUp() {
      context = RuntimeEnvironment.getApplication();
      AppConfig config = AppConfig.load(context.getSharedPreferences("myflower_settings", 0));
      settings = AppConfig.getSettings();
      renderer = new WallpaperRenderer(new RenderManager(context), config, null);
      renderer.onSurfaceReset();
      renderer.onSurfaceChanged(720, 1280);
      scene = renderer.scene;
   }

   /**
    * Under Robolectric's paused clock, SystemClock.sleep advances simulated time, so each frame
    * sees 20 ms pass and time-based animation moves.
    */
   private void frames(int count) {
      for (int i = 0; i < count; i++) {
         SystemClock.sleep(20);
         scene.drawFrame();
      }
   }

   @Test
   public void drawsTheChosenFlowerSceneAndKeepsLockedFlowersOut() {
      frames(3);
      assertFalse(scene.sceneBuilder.bgNodes.isEmpty());
      assertFalse(scene.sceneBuilder.flowerNodesA.isEmpty());
      SceneNode flower = (SceneNode) scene.sceneBuilder.flowerNodesA.get(0);
      assertTrue(flower.getMaterial() instanceof FlowerModel);
      assertNotNull(scene.flowerScene.eventTarget);

      SceneGraph loaded = scene.sceneGraph;
      // Flower 2 is locked, so selecting it must leave the same graph object in place over the
      // next two frames.
      assertFalse(AppConfig.isFlowerUnlocked(2));
      AppConfig.setFlowerIndex(2);
      frames(2);
      assertSame(loaded, scene.sceneGraph);

      // Bumping reloadCount forces a rebuild, after which the graph is a new object.
      settings.reloadCount++;
      frames(1);
      assertNotSame(loaded, scene.sceneGraph);
   }

   @Test
   public void butterfliesAreBuiltAndFlap() {
      // With countU 0 and countV 3 the builder is expected to make five butterfly nodes. The wing
      // at index 2 must change its animation progress over five more frames.
      settings.visible = true;
      settings.countU = 0;
      settings.countV = 3;
      frames(3);
      assertEquals(5, scene.sceneBuilder.butterflyNodes.size());
      SceneNode wing = (SceneNode) scene.sceneBuilder.butterflyNodes.get(2);
      float before = wing.getAttachment().progress;
      frames(5);
      assertTrue(before != wing.getAttachment().progress);

      // Changing countU and countW must keep the node count at five.
      settings.countU = 1;
      settings.countW = 0;
      frames(3);
      assertEquals(5, scene.sceneBuilder.butterflyNodes.size());
   }

   @Test
   public void clockFaceDrawsEveryTypeIn12And24Hours() {
      settings.clockOn = true;
      // Clock types 300 to 302 go through frameRate, and each is drawn in both 12- and 24-hour
      // mode, starting with 24 hours only for type 301.
      for (int type = 300; type <= 302; type++) {
         settings.frameRate = type;
         settings.clock24h = type == 301;
         frames(2);
         assertFalse(scene.sceneBuilder.loadedNodes.isEmpty());
         settings.clock24h = !settings.clock24h;
         frames(2);
      }
   }

   @Test
   public void launcherIconsShowTheChosenApps() {
      settings.launcherOn = true;
      // Slot 0 gets this app's own package and slot 1 is empty. launcherChanges is bumped so the
      // icons are rebuilt on the next frames.
      settings.names[0] = context.getPackageName();
      settings.names[1] = "";
      settings.launcherChanges++;
      frames(3);
      // One icon node per helper name, each sorted into either the visible or the hidden list.
      assertEquals(SceneBuilder.helperNames.length, scene.sceneBuilder.iconNodes.size());
      assertEquals(scene.sceneBuilder.iconNodes.size(), scene.sceneBuilder.visibleIcons.size() + scene.sceneBuilder.hiddenIcons.size());
      FlowerModel icon = (FlowerModel) ((SceneNode) scene.sceneBuilder.iconNodes.get(0)).getMaterial();
      // The first icon's material is held once and its buffer is 128 wide, while the empty second
      // slot is not visible.
      assertEquals(1, icon.refCount);
      assertEquals(128, icon.primaryBuffer.width);
      assertFalse(((SceneNode) scene.sceneBuilder.iconNodes.get(1)).isVisible());
      // A down and up at the same point (360, 700) must leave touchState.tapped false after the
      // next frame.
      scene.touchState.onTouch(MotionEvent.ACTION_DOWN, 360, 700);
      scene.touchState.onTouch(MotionEvent.ACTION_UP, 360, 700);
      frames(1);
      assertFalse(scene.touchState.tapped);
   }

   @Test
   public void postEffectsFollowTheSettings() {
      settings.colorEffectOn = true;
      settings.colorEffectIndex = 3;
      settings.vignetteOn = true;
      settings.vignettePower = 1.0F;
      settings.aberrationOn = true;
      settings.touchRipplesOn = true;
      settings.lensFlareOn = true;
      for (int style = 0; style < 3; style++) {
         settings.lensFlareIndex = style;
         frames(2);
      }
      // pars2[0] must equal the first value of TINT_PRESETS row 3, matching colorEffectIndex 3.
      // pars1[2] is expected at -1.5 with vignettePower 1.0, and tcParams2[0] at -0.003 with
      // aberration on.
      assertEquals(PostProcessRenderer.TINT_PRESETS[3][0], scene.postProcess.pars2[0], 0.0F);
      assertEquals(-1.5F, scene.postProcess.pars1[2], 1e-6F);
      assertEquals(-0.003F, scene.postProcess.tcParams2[0], 0.0F);
      assertNotNull(scene.postProcess.rippleSystem);
   }

   @Test
   public void renderQualitySetsThePostProcessBuffers() {
      // Render quality 0 gives 2048-high post-process buffers and quality 2 gives 1024.
      settings.renderQuality = 0;
      frames(1);
      assertEquals(2048, scene.postProcess.bufferHeight);
      settings.renderQuality = 2;
      frames(1);
      assertEquals(1024, scene.postProcess.bufferHeight);
   }

   @Test
   public void particlesDropsAndTouchTrailsRun() {
      settings.flyingButterfliesOn = true;
      settings.particlesOn = true;
      settings.dropsOn = true;
      settings.touchEffectOn = true;
      settings.touchEffectIndex = 1;
      // Two frames first so the effects exist before the touch. A down then a move produce a
      // trail, then the effect index changes to 5 before release, after which sparks must exist.
      frames(2);
      scene.touchState.onTouch(MotionEvent.ACTION_DOWN, 300, 600);
      scene.touchState.onTouch(MotionEvent.ACTION_MOVE, 340, 640);
      frames(3);
      assertNotNull(scene.leafEmitter);
      assertNotNull(scene.drops);
      settings.touchEffectIndex = 5;
      frames(3);
      scene.touchState.onTouch(MotionEvent.ACTION_UP, 340, 640);
      frames(2);
      assertNotNull(scene.sparks);
   }

   @Test
   public void windDrivesTheSway() {
      settings.windOn = true;
      settings.shadowOn = true;
      settings.windPower = 1.0F;
      settings.reloadCount++;
      frames(2);
      // At wind power 1 the sway term is (0.38 + 1.3) * 0.011 = 0.01848; at power 0 only the base
      // 0.38 * 0.011 = 0.00418 is left.
      assertEquals((0.38F + 1.3F) * 0.011F, scene.flowerRenderer.anim0[1], 1e-6F);
      settings.windPower = 0.0F;
      frames(1);
      assertEquals(0.38F * 0.011F, scene.flowerRenderer.anim0[1], 1e-6F);
   }

   @Test
   public void tiltComesFromGyroscopeElseAccelerometer() {
      settings.gyroOn = true;
      // With no gyroscope registered, start leaves hasLoaded false, and the tilt comes from lenXZ
      // and angleXZ set directly on sensors.
      scene.start();
      assertFalse(scene.hasLoaded);
      scene.sensors.lenXZ = 1.0F;
      scene.sensors.angleXZ = 0.05F;
      frames(2);
      assertTrue(scene.flowerScene.smoothedYaw != 0.0F);
      scene.stop();

      SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      // Once a gyroscope is added to the shadow SensorManager, start sets hasLoaded, and
      // smoothedGyro then drives headYaw.
      shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
      scene.start();
      assertTrue(scene.hasLoaded);
      scene.sensors.smoothedGyro.x = 0.01F;
      frames(1);
      assertTrue(scene.flowerScene.headYaw != 0.0F);
   }
}
