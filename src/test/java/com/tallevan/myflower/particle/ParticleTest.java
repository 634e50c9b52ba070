/*
 * Drives SceneRenderer's particle, touch and clock pieces frame by frame without a render thread.
 * setUp loads AppConfig from the prefs, builds a SceneRenderer, sizes its engine to 720x1280 and
 * copies the engine's aspect limits onto it. Tests change the shared PresetState, advance time
 * with nextFrame and then read the vertex arrays. In those arrays an x of -1000 or -10000 marks a
 * hidden particle.
 */
package com.tallevan.myflower.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.render.RenderManager;
import com.tallevan.myflower.AppConfig;
import com.tallevan.myflower.PresetState;
import com.tallevan.myflower.SceneRenderer;
import com.tallevan.myflower.billing.PaidStore;
import com.telrezo.tools.TouchTracker;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The particle systems of the wallpaper's SceneRenderer, set up, simulated and drawn frame by
 * frame under Robolectric's GL.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticleTest {
   SceneRenderer host;
   PresetState settings;

   @Before
   public void setUp() {
      Context context = RuntimeEnvironment.getApplication();
      AppConfig config = AppConfig.load(context.getSharedPreferences("myflower_settings", 0));
      // The PresetState that the renderer reads, so changes made by tests take effect on the next
      // update.
      settings = AppConfig.getSettings();
      host = new SceneRenderer(new RenderManager(context), config, null);
      host.engine.resize(720, 1280);
      // The host keeps its own aspect limits, so they are copied after resize for code that reads
      // host.aspectMin and aspectMax.
      host.aspectMin = host.engine.aspectMin;
      host.aspectMax = host.engine.aspectMax;
   }

   private void nextFrame() {
      // A real 20 ms pause, so updateTiming measures a nonzero deltaMs that moves the simulation.
      SystemClock.sleep(20);
      host.engine.updateTiming();
   }

   @Test
   public void batchSpreadsEachSegmentOverItsDepthsAndShowsParticlesByLevel() {
      ParticleBatch batch = host.effects;
      batch.setup(12);
      // Removes the default segments, so the only segments are the two added below, at indexes 0
      // and 1.
      batch.segments.clear();
      batch.addSegment(0, 3, -35.0F, 95.0F, 110.0F, 125.0F, 0.0F, 60.0F, 0.5F);
      batch.addSegment(3, 6, -30.0F, 90.0F, 71.0F, 75.0F, 10.0F, 60.0F, 0.0F);
      for (int n = 0; n < 10; n++) {
         batch.spawnParticle(0, 0);
         batch.spawnParticle(0, 1);
         // Three spawns per pass over 10 passes makes the 30 live particles asserted next.
         batch.spawnParticle(1, 2);
      }
      assertEquals(30, batch.liveCount);
      settings.flyingButterflyCount = 1f;
      settings.particleCount = 1f;
      // With particlesIndex 4, wave particles take atlas u offset 0.25, as asserted below.
      settings.particlesIndex = 4;
      for (int frame = 0; frame < 3; frame++) {
         nextFrame();
         batch.update(true, true);
         batch.drawSegment(0);
         batch.drawSegment(1);
      }
      float[] v = batch.vertexData;
      int shown = 0;
      for (Particle p : batch.particles) {
         if (p == null) {
            continue;
         }
         ParticleSegment s = p.segment;
         float depth = v[p.dataOffset + 1];
         // Depth is checked against both ends because a segment's from and to depths may come in
         // either order.
         assertTrue(depth >= Math.min(s.fromDepth, s.toDepth) && depth <= Math.max(s.fromDepth, s.toDepth));
         assertTrue(v[p.dataOffset] > -1000f);
         if (p instanceof WaveParticle) {
            // The chosen particle picture is a column of the atlas.
            assertEquals(0.25f, p.uOffset, 0f);
         }
         shown++;
      }
      assertEquals(30, shown);

      nextFrame();
      // Updating with both flags false hides every particle, writing x = -10000.
      batch.update(false, false);
      batch.drawSegment(0);
      batch.drawSegment(1);
      for (Particle p : batch.particles) {
         if (p != null) {
            assertEquals(-10000f, v[p.dataOffset], 0f);
         }
      }
      // Most of the 360 slots were never spawned.
      batch.draw();
   }

   /**
    * The batch that the wallpaper's frame builds: every shown petal writes an opaque colour, a 1/8
    * x 1/2 atlas frame and, as the particle shader reads (flip x, size, fade, flip y), a half-size
    * of 3 to 5.
    */
   @Test
   public void petalsWriteAnOpaqueColourAFrameOfTheAtlasAndTheirSize() throws Exception {
      settings.flyingButterfliesOn = true;
      settings.flyingButterflyCount = 1f;
      // onSurfaceChanged and drawFrame are private, so they are called by reflection just as the
      // render thread would call them.
      Method changed = SceneRenderer.class.getDeclaredMethod("onSurfaceChanged", int.class, int.class);
      Method draw = SceneRenderer.class.getDeclaredMethod("drawFrame");
      changed.setAccessible(true);
      draw.setAccessible(true);
      changed.invoke(host, 720, 1280);
      for (int frame = 0; frame < 4; frame++) {
         nextFrame();
         draw.invoke(host);
      }
      float[] v = host.effects.vertexData;
      int petals = 0;
      for (Particle p : host.effects.particles) {
         // A null slot maps to offset 0 but fails the instanceof test, so it is never checked.
         int o = p == null ? 0 : p.dataOffset;
         if (p instanceof PetalParticle && v[o] > -1000f) {
            assertEquals(1f, v[o + 11], 1e-5f);
            // The frame width is stored with a sign that flips the petal horizontally, so only its
            // size 1/8 is compared.
            assertEquals(0.125f, Math.abs(v[o + 4]), 0f);
            assertEquals(0.5f, v[o + 5], 0f);
            // Index 12 and 15 hold the x and y flips (±1) and index 13 the size, so both products
            // give the same half-size.
            float half = Math.abs(v[o + 12] * v[o + 13]);
            assertTrue(half >= 3f && half <= 5f);
            assertEquals(half, Math.abs(v[o + 15] * v[o + 13]), 0f);
            petals++;
         }
      }
      assertTrue(petals > 30);
   }

   @Test
   public void touchTrailsAndRipplesStartWhereTheFingerIsOnScreen() {
      LeafEmitter leaves = new LeafEmitter(host);
      // Each emitter is built apart from the host's own, so only this test's touches feed it.
      leaves.type = 0;
      leaves.setup(0);
      GlowEmitter glow = new GlowEmitter(host);
      glow.setup(0);
      RippleSystem ripples = new RippleSystem(host);
      ripples.setup(0);
      // Action 0 is down, 2 is move and 1 is up. The finger starts at 360,320 and moves 2 px per
      // frame, ending at 384.
      TouchTracker.instance.applyAction(0, 360f, 320f);
      for (int frame = 0; frame < 12; frame++) {
         nextFrame();
         TouchTracker.instance.applyAction(2, 360f + 2 * frame, 320f);
         leaves.draw();
         glow.draw();
         ripples.draw();
      }
      TouchTracker.instance.applyAction(1, 384f, 320f);
      assertTrue(leaves.liveCount > 0 && glow.liveCount > 0 && ripples.liveCount > 0);
      // 360,320 px on a 720x1280 surface is x 0, y 0.5 in screen units
      for (LeafParticle p : leaves.particles) {
         if (p.active) {
            assertEquals(0.03f, p.originX, 0.1f);
            assertEquals(0.5f, p.originY, 0.1f);
         }
      }
      for (Ripple r : ripples.ripples) {
         if (r.alive) {
            // The x tolerance allows for the finger's 24 px drift during the frames.
            assertEquals(0.03f, ripples.arrayData[r.offset], 0.04f);
            assertEquals(0.5f, ripples.arrayData[r.offset + 1], 0.01f);
         }
      }
   }

   @Test
   public void dropsFollowTheDensitySetting() {
      DropSystem drops = new DropSystem(host);
      drops.setup(0);
      // A density of 0.5 shows exactly 46 drops. Drops with index 46 and above get x = -1000, the
      // rest a real position.
      settings.dropCount = 0.5f;
      nextFrame();
      drops.draw();
      assertEquals(46, drops.visibleCount);
      for (Drop d : drops.drops) {
         assertEquals(d.index >= 46, drops.arrayData[d.offset] == -1000f);
      }
   }

   @Test
   public void tapAndQuickNearSecondTapSetTheTouchFlags() {
      TouchHandler touch = host.touchState;
      // Double taps are detected only while this preference is on.
      settings.doubleTapPrefs = true;
      nextFrame();
      touch.onTouch(MotionEvent.ACTION_DOWN, 100f, 200f);
      nextFrame();
      touch.onTouch(MotionEvent.ACTION_UP, 100f, 200f);
      assertTrue(touch.tapped);
      assertFalse(touch.doubleTapped);
      // Down and up came one frame apart, so the tap lasted exactly that frame's deltaMs.
      assertEquals(host.engine.deltaMs, touch.tapDuration);
      nextFrame();
      nextFrame();
      nextFrame();
      // About 60 ms after the first tap and within 10,5 px of it, the second tap counts as double.
      touch.onTouch(MotionEvent.ACTION_DOWN, 110f, 205f);
      touch.onTouch(MotionEvent.ACTION_UP, 110f, 205f);
      assertTrue(touch.doubleTapped);

      touch.doubleTapped = false;
      // After about 400 ms the same tap no longer pairs with the previous one.
      for (int frame = 0; frame < 20; frame++) {
         nextFrame();
      }
      touch.onTouch(MotionEvent.ACTION_DOWN, 110f, 205f);
      touch.onTouch(MotionEvent.ACTION_UP, 110f, 205f);
      assertFalse(touch.doubleTapped);
   }

   @Test
   public void clockFacePicksTheChosenClocksPartsAnd12Or24Hours() {
      host.flowerRenderer.buildMaterials();
      host.sceneBuilder.load();
      ClockFace clock = host.clockFace;
      // frameRate and the matching offset pick the clock: 300 with offsetD 0 gives a clock with
      // hour and minute hands and no digit layers.
      settings.frameRate = 300;
      settings.offsetD = 0;
      nextFrame();
      clock.update();
      assertEquals(ClockFace.clockNames[0].length, host.sceneBuilder.loadedNodes.size());
      assertTrue(clock.hourHand != null && clock.minuteHand != null && clock.hourOnesLayer == null);

      settings.frameRate = 301;
      // 301 with offsetE 1 gives a digit clock, which in 12-hour mode shows an AM/PM node.
      settings.offsetE = 1;
      settings.clock24h = false;
      nextFrame();
      clock.update();
      assertTrue(clock.hourHand == null && clock.hourOnesLayer != null && clock.ampmNode != null);
      assertTrue(clock.ampmNode.isVisible());
      settings.clock24h = true;
      // Switching to 24 hours hides the AM/PM node within the following updates.
      for (int frame = 0; frame < 30; frame++) {
         nextFrame();
         clock.update();
      }
      assertFalse(clock.ampmNode.isVisible());

      settings.frameRate = 302;
      settings.offsetF = 0;
      nextFrame();
      clock.update();
      assertTrue(clock.hourHand != null && clock.hourOnesLayer == null);

      // The second clock of this type has hour and second hands.
      new PaidStore().buy(18);
      // offsetF 1 picks the clock unlocked by buying slot 18.
      settings.offsetF = 1;
      nextFrame();
      clock.update();
      assertTrue(clock.secondHand != null && clock.minuteHand == null);
   }
}
