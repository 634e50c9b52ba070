/*
 * Renders a layered flower scene with OpenGL ES 2.0, either for a live wallpaper host or for an
 * activity that shows one feature per menu scene. The constructor chooses which features are
 * enabled, and setup creates the components. onSurfaceChanged sizes the engine and sets the base
 * GL state. Each drawFrame call compares settings against cached copies, rebuilds all resources
 * when one changes, and applies pending touch input. It then draws far rows back to front into
 * halfTexture, composites that into fullTexture under the flowers, icons, butterflies and front
 * row, and finally draws the post-process pass and overlays. performAction sends actions to the
 * activity's UI thread or, for the wallpaper, launches a package.
 */
package com.tallevan.myflower;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLES20;
import android.util.Log;

import com.dalmeren.math.Color;
import com.dalmeren.math.Frustum;
import com.dalmeren.math.Matrix4;
import com.dalmeren.math.Ray;
import com.dalmeren.math.Vector3;
import com.app.render.NodeAnim;
import com.app.render.RenderManager;
import com.app.render.SceneGraph;
import com.renroza.ShaderAttribute;
import com.telrezo.tools.OrientationSensor;
import com.telrezo.tools.Profiler;
import com.telrezo.tools.SphereSampler;
import com.telrezo.tools.StorageUtil;
import com.tallevan.myflower.particle.ClockFace;
import com.tallevan.myflower.particle.DropSystem;
import com.tallevan.myflower.particle.GlowEmitter;
import com.tallevan.myflower.particle.LeafEmitter;
import com.tallevan.myflower.particle.ParticleBatch;
import com.tallevan.myflower.particle.HideButton;
import com.tallevan.myflower.particle.HideButtonState;
import com.tallevan.myflower.particle.TouchHandler;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SceneRenderer {
   static Matrix4 matrixTemp = new Matrix4();
   static Matrix4 matrixTemp2 = new Matrix4();
   static Color vectorTemp = new Color();
   /**
    * Static scratch vector reused by drawFrame to translate the left and right frustums, so it is
    * shared by every instance.
    */
   static Vector3 translateTemp = new Vector3();
   public ClockFace clockFace;
   long initStartTime;
   boolean logInitTime;
   boolean hasLoaded;
   public OrientationSensor sensors;
   public SceneBuilder sceneBuilder;
   public SceneGraph sceneGraph;
   public SceneGraph extraGraph;
   public ParticleBatch effects;
   public LeafEmitter leafEmitter;
   public GlowEmitter sparks;
   public DropSystem drops;
   public FlowerRenderer flowerRenderer;
   public FlowerScene flowerScene;
   public TouchHandler touchState;
   public PostProcessRenderer postProcess;
   public LensFlare lensFlare;
   public HideButton hideButton;
   boolean resourcesLoaded = false;
   boolean running = false;
   /**
    * Counts frames after a reload. When it reaches zero, drawFrame calls performAction(10, 0).
    * Every reload resets it to 2.
    */
   int frameCountdown = 5;
   public ActConfig activity = null;
   public WallpaperEngine host = null;
   public long timestamp = 0L;
   long timeout = 10000L;
   boolean isPaused = false;
   boolean isVisible = false;
   boolean isPreview = false;
   /**
    * Copied from the engine in onSurfaceChanged and used to scale the hide button's half-extents.
    */
   public float aspectMin = 1.0F;
   public float aspectMax = 1.0F;
   float[] floatScratch = new float[4];
   /** Camera position, written by FlowerScene each frame. */
   public float[] cameraPosition = new float[4];
   /** Home-screen scroll offset, written by WallpaperEngine.onOffsetsChanged. */
   public Vector3 offsets = new Vector3();

   /**
    * Cached settings values start at a sentinel so the first drawFrame always sees a change. A
    * reload resets lastOverlayIndex and the clock values to -1, so the frame after a reload
    * re-reads them.
    */
   int lastOverlayIndex = -1;
   /**
    * Compared with the reloadCount setting, and updated only inside the reload block. Any other
    * count forces a full reload.
    */
   int lastResetCounter = 1;
   int lastFlowerIndex = -1;
   public int frameCount = 0;
   public boolean clockEnabled = true;
   public boolean clockFaceEnabled = true;
   public boolean overlayEnabled = true;
   public boolean colorEffectEnabled = true;
   public boolean lensFlareEnabled = true;
   public boolean particleLayerEnabled = true;
   public boolean extraParticlesEnabled = true;
   public boolean vignetteEnabled = true;
   public boolean spareFeatureEnabled = true;
   public boolean leavesEnabled = true;
   public boolean ripplesEnabled = true;
   public boolean dropsEnabled = true;
   public boolean extraFeatureEnabled = true;
   public boolean aberrationEnabled = true;
   /**
    * -10 never equals a real fpsMax or renderQuality, so the first frame applies both.
    */
   int lastFpsMode = -10;
   int lastDetailLevel = -10;
   int clockType = -1;
   int clockStyle = -1;
   int clockHandStyle = -1;
   int clockColor = -1;
   /**
    * Set by the clock block during a frame and consumed near the start of the next drawFrame,
    * before any drawing.
    */
   boolean pendingSceneRebuild = false;
   boolean pendingBgRefresh = false;
   int selectedIndex = -1;
   public int sceneId;
   public RenderManager engine;
   public AppConfig settings;

   /**
    * Wallpaper constructor: sceneId stays 0, every feature flag keeps its true default, and the
    * unlock checks in drawFrame apply.
    */
   public SceneRenderer(RenderManager engine, AppConfig settings, WallpaperEngine host) {
      this.sceneId = 0;
      this.engine = engine;
      this.settings = settings;
      this.host = host;
      this.setup();
   }

   /**
    * Activity constructor: it turns every feature off and then enables only the features for
    * menuId. For example, 40 falls through to turn on both the colour effect and the lens flare,
    * 59 turns on aberration and extra particles, and unlisted ids leave everything off. A positive
    * sceneId also bypasses the unlock checks in drawFrame.
    */
   public SceneRenderer(ActConfig activity) {
      this.activity = activity;
      this.sceneId = this.activity.menuId;
      this.engine = this.activity.helper;
      this.settings = this.activity.settings;
      this.host = null;
      this.clockEnabled = false;
      this.clockFaceEnabled = false;
      this.overlayEnabled = false;
      this.colorEffectEnabled = false;
      this.lensFlareEnabled = false;
      this.particleLayerEnabled = false;
      this.extraParticlesEnabled = false;
      this.vignetteEnabled = false;
      this.spareFeatureEnabled = false;
      this.leavesEnabled = false;
      this.ripplesEnabled = false;
      this.dropsEnabled = false;
      this.extraFeatureEnabled = false;
      this.aberrationEnabled = false;
      switch(this.sceneId) {
      case 25:
         this.clockEnabled = true;
         break;
      case 26:
         this.clockFaceEnabled = true;
         break;
      case 27:
         this.overlayEnabled = true;
         break;
      case 40:
         this.colorEffectEnabled = true;
         // falls through: scene 40 also shows the lens flare
      case 50:
         this.lensFlareEnabled = true;
         break;
      case 41:
         this.vignetteEnabled = true;
         break;
      case 44:
         this.particleLayerEnabled = true;
         break;
      case 45:
         this.extraParticlesEnabled = true;
         break;
      case 51:
         this.leavesEnabled = true;
         this.ripplesEnabled = true;
         break;
      case 52:
         this.dropsEnabled = true;
         break;
      case 59:
         this.aberrationEnabled = true;
         this.extraParticlesEnabled = true;
         break;
      default:
         break;
      }

      this.setup();
   }

   static void logInit(int width, int height) {
      String message = "initOneTime() : " + width + ", " + height;
   }

   /**
    * Both constructors call this. It creates the components that drawFrame uses without null
    * checks. drops, leafEmitter and sparks are created later, on first use.
    */
   private void setup() {
      this.sceneBuilder = new SceneBuilder(this);
      SphereSampler.initialize();
      this.sensors = new OrientationSensor();
      this.flowerRenderer = new FlowerRenderer(this);
      this.postProcess = new PostProcessRenderer(this);
      this.lensFlare = new LensFlare(this);
      this.hideButton = new HideButton(this);
      this.flowerScene = new FlowerScene(this);
      this.touchState = new TouchHandler(this);
      this.clockFace = new ClockFace(this);
      this.effects = new ParticleBatch(this);
      this.engine.initDisplay();
   }

   /**
    * Records the start time for the single INIT TIME log made by the next drawFrame. If gyro is
    * on, it tries the gyroscope and falls back to the accelerometer when startGyroscope returns
    * false. That result is kept in hasLoaded.
    */
   public final void start() {
      this.initStartTime = Profiler.startTime = System.nanoTime();
      this.logInitTime = true;
      this.running = true;
      if(AppConfig.instance.current.gyroOn) {
         this.hasLoaded = this.sensors.startGyroscope(this.engine.context);
         if(!this.hasLoaded) {
            this.sensors.startAccelerometer(this.engine.context);
         }
      }

   }

   /**
    * Moves the view by one scene width, 63.2, in either direction. It adds the width to
    * gvParsB[3], sets effects.elapsed to the opposite amount, and steps the background shift and
    * scrollOffset by fixed amounts.
    */
   public final void animateCamera(boolean forward) {
      Log.e("MyScene", "onSceneShift");
      float shift;
      if(forward) {
         shift = 63.2F;
      } else {
         shift = -63.2F;
      }

      this.flowerRenderer.gvParsB[3] += shift;
      if(this.effects != null) {
         this.effects.elapsed = -shift;
      }

      float[] shiftParams = this.sceneBuilder.background.shiftParams;
      shiftParams[2] += forward?0.14816204F:-0.14816204F;
      this.flowerRenderer.scrollOffset += forward?0.18F:-0.18F;
      // Wraps scrollOffset back into the range -1 to 1 with one subtraction, which suffices
      // because each step is 0.18. Example: 0.9 moved forward gives 1.08, which wraps to 0.08.
      if(this.flowerRenderer.scrollOffset > 1.0F) {
         this.flowerRenderer.scrollOffset -= 1.0F;
      } else if(this.flowerRenderer.scrollOffset < -1.0F) {
         this.flowerRenderer.scrollOffset += 1.0F;
      }

   }

   public final void stop() {
      this.sensors.stopListening();
      this.running = false;
   }

   /**
    * Must run before drawing, because it sets the engine size, the aspect values and the scene
    * matrices. When resize returns false, resourcesLoaded is cleared so the next drawFrame reloads
    * everything.
    */
   final void onSurfaceChanged(int width, int height) {
      Log.e("MyScene", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>   initOnSurfaceChanged() : " + width + ", " + height);
      boolean resized = this.engine.resize(width, height);
      this.aspectMin = this.engine.aspectMin;
      this.aspectMax = this.engine.aspectMax;
      // Flags the engine to redo its layout for the new size.
      this.engine.needsLayout = true;
      this.engine.layoutDone = false;
      this.flowerScene.setupMatrices();
      if(!resized) {
         this.resourcesLoaded = false;
      }

      GLES20.glClearColor(0.0F, 0.0F, 0.3F, 0.0F);
      GLES20.glClearDepthf(1.0F);
      GLES20.glEnable(GLES20.GL_DEPTH_TEST);
      GLES20.glDisable(GLES20.GL_BLEND);
      GLES20.glDisable(GLES20.GL_CULL_FACE);
      // Front face is clockwise here. drawFrame switches it to counter-clockwise each frame, and
      // with culling disabled this affects only code that reads the winding.
      GLES20.glFrontFace(GLES20.GL_CW);
      GLES20.glDisable(GLES20.GL_DITHER);
   }

   final void drawFrame() {
      // Frame rate is reapplied only when fpsMax changes. Modes 1 to 3 call setFrameRate with
      // fixed arguments, and any other mode calls it with false. In the activity there is no host,
      // so the mode is only recorded.
      if (lastFpsMode != AppConfig.getSettings().fpsMax) {
         lastFpsMode = AppConfig.getSettings().fpsMax;
         if (host != null) {
            switch (lastFpsMode) {
            case 1:
               host.setFrameRate(true, 31L, 3L);
               break;
            case 2:
               host.setFrameRate(true, 50L, 3L);
               break;
            case 3:
               host.setFrameRate(true, 64L, 3L);
               break;
            default:
               host.setFrameRate(false, 15L, 1L);
            }
         }
      }

      if (lastResetCounter != AppConfig.getSettings().reloadCount) {
         this.resourcesLoaded = false;
      }

      // A quality change forces a reload and is recorded immediately, unlike reloadCount, which is
      // recorded inside the reload block.
      if (lastDetailLevel != AppConfig.getSettings().renderQuality) {
         this.resourcesLoaded = false;
         lastDetailLevel = AppConfig.getSettings().renderQuality;
      }

      // A new flower index forces a reload only if that flower is unlocked or a positive sceneId
      // is set. Otherwise lastFlowerIndex stays put and the check repeats every frame. Example: on
      // the first frame with locked flower 3 in the wallpaper, -1 becomes 0, and 0 still differs
      // from 3, so later frames keep skipping the reload.
      if (lastFlowerIndex != AppConfig.getFlowerIndex()) {
         if (AppConfig.isFlowerUnlocked(AppConfig.getFlowerIndex()) || sceneId > 0) {
            this.resourcesLoaded = false;
            lastFlowerIndex = AppConfig.getFlowerIndex();
         }

         if (lastFlowerIndex == -1) {
            lastFlowerIndex = 0;
         }
      }

      // Full rebuild. The lazily created emitters are released and nulled so they are recreated on
      // first use. Every other component is released, the texture cache is cleared, and the cached
      // comparison values are reset so this frame and the next re-apply the current settings.
      if(!this.resourcesLoaded) {
         if(this.drops != null) {
            this.drops.release();
            this.drops = null;
         }

         if(this.leafEmitter != null) {
            this.leafEmitter.release();
            this.leafEmitter = null;
         }

         if(this.sparks != null) {
            this.sparks.release();
            this.sparks = null;
         }

         this.sceneBuilder.reset();
         this.effects.release();
         this.lensFlare.release();
         this.hideButton.release();
         this.postProcess.release();
         this.flowerRenderer.release();
         this.engine.textureCache.clearCache();
         this.engine.textureCache.resetFrame();
         Profiler.collectGarbage();
         this.resourcesLoaded = true;
         this.lastResetCounter = AppConfig.getSettings().reloadCount;
         this.clockType = -1;
         this.clockStyle = -1;
         this.clockHandStyle = -1;
         this.clockColor = -1;
         this.pendingSceneRebuild = false;
         this.pendingBgRefresh = false;
         this.lastOverlayIndex = -1;
         // -1 makes the later comparison with opacity differ for any opacity other than -1, so a
         // clock of type 0 schedules a bloom refresh.
         this.postProcess.bloomStrength = -1.0F;
         this.sceneBuilder.resetIcons();
         if(this.clockFace != null) {
            this.clockFace.reset();
         }

         FlowerModel.textureIdTable = FlowerModel.textureIds;
         StorageUtil.updateStorageState();
         // The external folder is created only when storage is writable, but the texture directory
         // is set either way.
         if(StorageUtil.externalWritable) {
            StorageUtil.createExternalDir("MpeData");
         }

         this.engine.textureCache.setDirectory("MpeData/textures");
         this.flowerRenderer.buildMaterials();
         this.postProcess.initialize();
         this.lensFlare.init();
         ParticleBatch batch = this.effects;
         // Twelve slots, covered by four segments of three slots each: 0 to 3, 3 to 6, 6 to 9 and
         // 9 to 12.
         batch.setup(12);
         batch.segments.clear();
         batch.addSegment(0, 3, -35.0F, 95.0F, 110.0F, 125.0F, 0.0F, 60.0F, 0.5F);
         batch.addSegment(3, 6, -30.0F, 90.0F, 71.0F, 75.0F, 10.0F, 60.0F, 0.0F);
         batch.addSegment(6, 9, -25.0F, 85.0F, 38.0F, 41.0F, 15.0F, 58.0F, 0.5F);
         batch.addSegment(9, 12, -20.0F, 80.0F, -5.0F, -2.0F, 30.0F, 58.0F, 0.0F);
         // particles per segment and kind; the first segment has no third kind
         int[][] counts = new int[][]{{15, 15, 0}, {20, 20, 50}, {20, 20, 50}, {20, 20, 50}};

         // Spawns 15 + 15 in segment 0 and 20 + 20 + 50 in each of the other three, 300 particles
         // in all.
         for(int segment = 0; segment < 4; ++segment) {
            for(int n = 0; n < counts[segment][0]; ++n) {
               batch.spawnParticle(segment, 0);
            }

            for(int n = 0; n < counts[segment][1]; ++n) {
               batch.spawnParticle(segment, 1);
            }

            if(segment > 0) {
               for(int n = 0; n < counts[segment][2]; ++n) {
                  batch.spawnParticle(segment, 2);
               }
            }
         }

         this.sceneBuilder.load();
         this.sceneBuilder.collectSceneNodes();
         // With 2, the countdown reaches zero at the end of the frame after this reload. The
         // decrement at the end of this frame leaves 1, and the next frame takes it to 0.
         this.frameCountdown = 2;
         Profiler.collectGarbage();
      }

      if (this.postProcess != null) {
         this.postProcess.rebuildBuffers();
      }

      // The butterflies are rebuilt here because the clock block that sets this flag runs later in
      // the frame, so the change shows one frame after it is detected.
      if(this.pendingSceneRebuild) {
         this.sceneBuilder.buildButterflies();
         this.pendingSceneRebuild = false;
      }

      // The refresh runs only while the clock type is 0. If the type changes first, the flag stays
      // set until the type returns to 0 or a reload clears it.
      if(this.pendingBgRefresh && this.clockType == 0) {
         this.postProcess.renderBloom();
         this.pendingBgRefresh = false;
      }

      this.engine.updateTiming();
      // The scaled frame time is also written to NodeAnim.timeScale, so animations elsewhere read
      // the same value this frame.
      float frameTime = NodeAnim.timeScale = this.engine.scaledMsFloat;
      // sceneGraph must get the camera before updateFrame.
      this.sceneGraph.camera = this.flowerScene.bodyTransform;
      this.flowerScene.updateFrame();
      TouchHandler touch = this.touchState;
      // A double tap from the wallpaper opens the settings activity. NEW_TASK is required when
      // starting an activity from a service context. The flag is cleared whether or not the
      // activity could be started.
      if(touch.doubleTapped) {
         if(touch.host != null && touch.host.host != null && touch.host.host.wallpaperService != null) {
            LWService service = touch.host.host.wallpaperService;
            Intent intent = new Intent(service, WSettings.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
         }

         touch.doubleTapped = false;
      }

      // Handles one completed touch. The labelled block lets a hide-button hit skip the icon
      // picking below.
      touchUp: {
         if(touch.tapped) {
            Log.e("Touch", "touchUpEvent; sum move = " + (touch.pathX + touch.pathY));
            touch.tapped = false;
            // Movement sums under 50 count as a tap. Otherwise a horizontal path over 100 with
            // tapDuration under 3000 and more horizontal than vertical movement counts as a swipe.
            if(touch.pathX + touch.pathY < 50.0F) {
               if(touch.host.hideButton != null) {
                  HideButton button = touch.host.hideButton;
                  float x = touch.touchX;
                  float y = touch.touchY;
                  boolean hit = false;
                  // This converts the emitter rectangle from device coordinates (-1 to 1, y up)
                  // into pixels, with y flipped. halfHeight is the vertical half-extent. Example:
                  // centerX 0.8 and halfWidth 0.14 at width 1080 give left 896.4 and right 1047.6.
                  if(AppConfig.getSettings().launcherOn && AppConfig.getSettings().launcherHide && button.host.sceneId == 0 && button.state != null) {
                     HideButtonState emitter = button.state;
                     float left = (0.5F * (emitter.centerX - emitter.halfWidth) + 0.5F) * emitter.owner.host.engine.width;
                     float right = (0.5F * (emitter.centerX + emitter.halfWidth) + 0.5F) * emitter.owner.host.engine.width;
                     float top = (-0.5F * (emitter.centerY + emitter.halfHeight) + 0.5F) * emitter.owner.host.engine.height;
                     float bottom = emitter.owner.host.engine.height * (-0.5F * (emitter.centerY - emitter.halfHeight) + 0.5F);
                     // The touch y is compared with the flipped rectangle, so top holds the
                     // smaller pixel value.
                     if(x >= left && x <= right && y >= top && y <= bottom) {
                        // frameIndex toggles between 0 and 1, which selects the frame used when drawing
                        // the button.
                        button.state.frameIndex = button.state.frameIndex + 1 & 1;
                        button.setVisible(button.isFinished());
                        hit = true;
                     }
                  }

                  if(hit) {
                     break touchUp;
                  }
               }

               // Icons are drawn in the centre view and one neighbouring copy, so picking casts
               // two rays. The first ray goes through the camera frustum, and the second through a
               // copy shifted one scene width. visibleNodes is cleared once, so hits from both
               // rays accumulate before dispatchNodeHit.
               Frustum frustum = touch.hostModel.bodyTransform.frustum;
               Ray ray = new Ray();
               frustum.computePickRay(ray, touch.touchX, touch.touchY, touch.host.engine.invWidth, touch.host.engine.invHeight);
               touch.host.sceneGraph.visibleNodes.clear();
               touch.host.sceneGraph.collectVisible(touch.host.sceneBuilder.iconNodes, ray);
               Frustum shifted = new Frustum();
               shifted.copyFrom(frustum);
               // A phase below 0.5 translates the copy by +63.2, the same side as rightFrustum in
               // the drawing code.
               float shift = touch.hostModel.phase < 0.5 ? -63.2F : 63.2F;
               touch.momentum.set(-shift, 0.0F, 0.0F);
               shifted.translate(touch.momentum);
               shifted.computePickRay(ray, touch.touchX, touch.touchY, touch.host.engine.invWidth, touch.host.engine.invHeight);
               touch.host.sceneGraph.collectVisible(touch.host.sceneBuilder.iconNodes, ray);
               touch.dispatchNodeHit();
            } else if(touch.pathX > 100.0F && touch.tapDuration < 3000L && touch.pathY / touch.pathX < 1.0F) {
               // Step 0 when the finger moved right from the down point, otherwise step 1.
               touch.host.flowerScene.startStep(touch.touchX - touch.downX > 0.0F ? 0 : 1);
            }
         }
      }

      this.flowerRenderer.update(frameTime);
      // Reset to 1 every frame. post-processing at the end runs only while this stays above zero.
      this.postProcess.effectPasses = 1;
      GLES20.glDisable(GLES20.GL_CULL_FACE);
      GLES20.glFrontFace(GLES20.GL_CCW);
      GLES20.glDisable(GLES20.GL_DITHER);
      // Higher complexity skips more far rows. 0 draws rows 4 to 1; 1 skips row 4; 2 skips rows 4
      // and 3; 3 skips rows 4 to 2; 4 or more also skips row 0 and particle segments 1 and 3.
      int layerSkip = AppConfig.getSettings().complexity;
      boolean drawLayerParticles = AppConfig.getSettings().flyingButterfliesOn && this.particleLayerEnabled;
      boolean drawExtraParticles = AppConfig.getSettings().particlesOn && this.extraParticlesEnabled;
      // The particle batch is updated and drawn if either kind is enabled. update receives both
      // flags to choose which kinds to advance.
      boolean drawParticles = drawLayerParticles || drawExtraParticles;
      SceneGraph graph = this.sceneGraph;
      Frustum centerFrustum = null;
      if(graph.camera != null && graph.camera.frustum != null) {
         centerFrustum = graph.camera.frustum;
      }

      // the scene wraps around, so neighbouring copies are drawn one scene width to either side
      Frustum leftFrustum = new Frustum();
      Frustum rightFrustum = new Frustum();
      leftFrustum.copyFrom(centerFrustum);
      rightFrustum.copyFrom(centerFrustum);
      translateTemp.set(-63.2F, 0.0F, 0.0F);
      leftFrustum.translate(translateTemp);
      translateTemp.set(63.2F, 0.0F, 0.0F);
      rightFrustum.translate(translateTemp);
      float sideOffset;
      Frustum sideFrustum;
      // Only one neighbouring copy is drawn for flowers, icons and row 0. A phase below 0.45 picks
      // the right frustum with offset -63.2, and any other phase picks the left frustum with
      // +63.2.
      if(this.flowerScene.phase < 0.45F) {
         sideOffset = -63.2F;
         sideFrustum = rightFrustum;
      } else {
         sideOffset = 63.2F;
         sideFrustum = leftFrustum;
      }

      // This is a back-to-front pass into halfTexture with depth test and depth writes off, so
      // list order is draw order. Particle layers 0 and 1 fall between layers 1/2 and 2/3.
      this.postProcess.bindTarget(this.postProcess.halfTexture, false);
      this.engine.reset();
      GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      this.flowerRenderer.gvParsB[0] = 0.0F;
      // Background nodes are drawn first, with no frustum and offset 0.
      this.sceneGraph.renderList(this.sceneBuilder.bgNodes, null);
      this.engine.setBlendMode(1);
      // Depth writes stay off through all far rows, so later layers simply paint over earlier
      // ones.
      GLES20.glDepthMask(false);
      if(drawParticles) {
         // Particles are advanced once per frame, before any of their segments are drawn.
         this.effects.update(drawLayerParticles, drawExtraParticles);
      }

      if(layerSkip <= 0) {
         // Each frustum is paired with an offset of the opposite sign: the right frustum (+63.2)
         // gets -63.2, the centre gets 0, and the left gets +63.2. gvParsB[0] must be set before
         // every renderList call because the draws read it.
         this.flowerRenderer.gvParsB[0] = -63.2F;
         this.sceneGraph.renderList(this.sceneBuilder.row4Nodes, rightFrustum);
         this.flowerRenderer.gvParsB[0] = 0.0F;
         this.sceneGraph.renderList(this.sceneBuilder.row4Nodes, centerFrustum);
         this.flowerRenderer.gvParsB[0] = 63.2F;
         this.sceneGraph.renderList(this.sceneBuilder.row4Nodes, leftFrustum);
      }

      if(layerSkip <= 1) {
         this.flowerRenderer.gvParsB[0] = -63.2F;
         this.sceneGraph.renderList(this.sceneBuilder.row3Nodes, rightFrustum);
         this.flowerRenderer.gvParsB[0] = 0.0F;
         this.sceneGraph.renderList(this.sceneBuilder.row3Nodes, centerFrustum);
         this.flowerRenderer.gvParsB[0] = 63.2F;
         this.sceneGraph.renderList(this.sceneBuilder.row3Nodes, leftFrustum);
         if(drawParticles) {
            this.effects.drawSegment(0);
         }
      }

      if(layerSkip <= 2) {
         this.flowerRenderer.gvParsB[0] = -63.2F;
         this.sceneGraph.renderList(this.sceneBuilder.row2Nodes, rightFrustum);
         this.flowerRenderer.gvParsB[0] = 0.0F;
         this.sceneGraph.renderList(this.sceneBuilder.row2Nodes, centerFrustum);
         this.flowerRenderer.gvParsB[0] = 63.2F;
         this.sceneGraph.renderList(this.sceneBuilder.row2Nodes, leftFrustum);
      }

      if(layerSkip <= 3) {
         if(drawParticles) {
            this.effects.drawSegment(1);
         }

         this.flowerRenderer.gvParsB[0] = -63.2F;
         this.sceneGraph.renderList(this.sceneBuilder.row1Nodes, rightFrustum);
         this.flowerRenderer.gvParsB[0] = 0.0F;
         this.sceneGraph.renderList(this.sceneBuilder.row1Nodes, centerFrustum);
         this.flowerRenderer.gvParsB[0] = 63.2F;
         this.sceneGraph.renderList(this.sceneBuilder.row1Nodes, leftFrustum);
      }

      // Switches to the full target, clears depth, and copies the far layers in as an opaque base
      // (blend mode 0) before blending the nearer layers over them.
      this.postProcess.bindTarget(this.postProcess.fullTexture, true);
      GLES20.glDepthMask(true);
      GLES20.glClearDepthf(1.0F);
      GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
      this.engine.setBlendMode(0);
      this.postProcess.copyTexture(this.postProcess.halfTexture);
      this.engine.setBlendMode(1);
      GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      GLES20.glDepthMask(false);
      if(drawParticles) {
         this.effects.drawSegment(2);
      }

      // Flowers are the only layer here drawn with depth test and depth writes on.
      GLES20.glEnable(GLES20.GL_DEPTH_TEST);
      GLES20.glDepthMask(true);
      this.flowerRenderer.gvParsB[0] = 0.0F;
      this.sceneGraph.renderList(this.sceneBuilder.flowerNodesA, centerFrustum);
      this.flowerRenderer.gvParsB[0] = sideOffset;
      this.sceneGraph.renderList(this.sceneBuilder.flowerNodesA, sideFrustum);
      boolean overlayDrawn = false;
      if(AppConfig.getSettings().launcherOn && this.overlayEnabled) {
         // Icons are rebuilt only when launcherChanges differs. The -1 reset on reload forces one
         // rebuild afterwards.
         if(this.lastOverlayIndex != AppConfig.getSettings().launcherChanges) {
            this.sceneBuilder.updateIcons();
            this.lastOverlayIndex = AppConfig.getSettings().launcherChanges;
         }

         // The icon scale maps launcherSize to 0.4 + 0.6 × size, so 0.5 gives 0.7 on both axes.
         // Alpha maps to 0.2 + 0.8 × launcherAlpha, so 0 still leaves 0.2.
         this.flowerRenderer.gvParsC[0] = AppConfig.getSettings().launcherSize * 0.6F + 0.4F;
         this.flowerRenderer.gvParsC[1] = this.flowerRenderer.gvParsC[0];
         this.flowerRenderer.gvParsC[2] = AppConfig.getSettings().launcherGrey ? 1.0F : 0.0F;
         this.flowerRenderer.gvParsC[3] = AppConfig.getSettings().launcherAlpha * 0.8F + 0.2F;
         this.flowerRenderer.gvParsB[0] = 0.0F;
         // visibleIcons is drawn twice, at offset 0 and at the chosen side offset, to match the
         // two picking rays.
         this.sceneGraph.renderList(this.sceneBuilder.visibleIcons, null);
         this.flowerRenderer.gvParsB[0] = sideOffset;
         this.sceneGraph.renderList(this.sceneBuilder.visibleIcons, null);
         overlayDrawn = true;
      }

      if(AppConfig.getSettings().visible && this.clockEnabled) {
         this.flowerRenderer.gvParsB[0] = 0.0F;
         // Butterflies move to the neighbouring copy only once phase passes 0.83.
         if(this.flowerScene.phase > 0.83F) {
            this.flowerRenderer.gvParsB[0] = sideOffset;
         }

         // A type change resets the style to -1, so the style for the new type is read in the same
         // frame.
         if(this.clockType != AppConfig.getSettings().countU) {
            this.clockType = AppConfig.getSettings().countU;
            this.clockStyle = -1;
         }

         switch(this.clockType) {
         case 1:
            // Type 1 reads its style from countW and its hand style from countX. Other types read
            // only countV. A new style is accepted only when butterflies are unlocked or a
            // positive sceneId is set. A style still at -1 falls back to 0. Each accepted change
            // schedules a rebuild for the next frame.
            if(this.clockStyle != AppConfig.getSettings().countW) {
               if(AppConfig.isButterflyUnlocked() || this.sceneId > 0) {
                  this.clockStyle = AppConfig.getSettings().countW;
                  this.pendingSceneRebuild = true;
               }

               if(this.clockStyle < 0) {
                  this.clockStyle = 0;
                  this.pendingSceneRebuild = true;
               }
            }

            if(this.clockHandStyle != AppConfig.getSettings().countX) {
               this.clockHandStyle = AppConfig.getSettings().countX;
               this.pendingSceneRebuild = true;
            }
            break;
         default:
            if(this.clockStyle != AppConfig.getSettings().countV) {
               if(AppConfig.isButterflyUnlocked() || this.sceneId > 0) {
                  this.clockStyle = AppConfig.getSettings().countV;
                  this.pendingSceneRebuild = true;
               }

               if(this.clockStyle < 0) {
                  this.clockStyle = 0;
                  this.pendingSceneRebuild = true;
               }
            }
            break;
         }

         if(AppConfig.getSettings().lineWidth != this.clockColor) {
            this.clockColor = AppConfig.getSettings().lineWidth;
            this.pendingSceneRebuild = true;
         }

         // For type 0, a bloom strength that differs from opacity schedules renderBloom at the
         // start of the next frame.
         if(this.clockType == 0 && this.postProcess.bloomStrength != AppConfig.getSettings().opacity) {
            this.pendingBgRefresh = true;
         }

         this.sceneBuilder.animateButterflies();
         this.sceneGraph.renderList(this.sceneBuilder.butterflyNodes, null);
      }

      // Hidden icons are drawn after the butterflies, with the same scale, grey flag and alpha as
      // the visible icons.
      if(overlayDrawn) {
         this.flowerRenderer.gvParsC[0] = AppConfig.getSettings().launcherSize * 0.6F + 0.4F;
         this.flowerRenderer.gvParsC[1] = this.flowerRenderer.gvParsC[0];
         this.flowerRenderer.gvParsC[2] = AppConfig.getSettings().launcherGrey ? 1.0F : 0.0F;
         this.flowerRenderer.gvParsC[3] = AppConfig.getSettings().launcherAlpha * 0.8F + 0.2F;
         this.flowerRenderer.gvParsB[0] = 0.0F;
         this.sceneGraph.renderList(this.sceneBuilder.hiddenIcons, null);
         this.flowerRenderer.gvParsB[0] = sideOffset;
         this.sceneGraph.renderList(this.sceneBuilder.hiddenIcons, null);
      }

      // Row 0 is the front-most layer, drawn over everything else before post-processing, with
      // blending and no depth.
      if(layerSkip <= 3) {
         this.engine.setBlendMode(1);
         GLES20.glDisable(GLES20.GL_DEPTH_TEST);
         GLES20.glDepthMask(false);
         if(drawParticles) {
            this.effects.drawSegment(3);
         }

         this.flowerRenderer.gvParsB[0] = 0.0F;
         this.sceneGraph.renderList(this.sceneBuilder.row0Nodes, centerFrustum);
         this.flowerRenderer.gvParsB[0] = sideOffset;
         this.sceneGraph.renderList(this.sceneBuilder.row0Nodes, sideFrustum);
      }

      GLES20.glDisable(GLES20.GL_DEPTH_TEST);
      GLES20.glDisable(GLES20.GL_CULL_FACE);
      if(this.postProcess.effectPasses > 0) {
         this.postProcess.render();
      }

      if(AppConfig.getSettings().touchEffectOn && this.leavesEnabled) {
         int leafType = AppConfig.getSettings().touchEffectIndex;
         // Indices below 3 select a leaf type. Higher indices select a glow type offset by 3, so 4
         // gives sparks type 1. Each emitter is created on first use and released on the next
         // reload.
         if(leafType < 3) {
            if(this.leafEmitter == null) {
               this.leafEmitter = new LeafEmitter(this);
               this.leafEmitter.setup(1);
            }

            this.leafEmitter.type = leafType;
            this.leafEmitter.draw();
         } else {
            if(this.sparks == null) {
               this.sparks = new GlowEmitter(this);
               this.sparks.setup(1);
               SphereSampler.initialize();
            }

            this.sparks.type = leafType - 3;
            this.sparks.draw();
         }
      }

      // The drop system is also created lazily and released on reload.
      if(AppConfig.getSettings().dropsOn && this.dropsEnabled) {
         if(this.drops == null) {
            this.drops = new DropSystem(this);
            this.drops.setup(1);
         }

         this.engine.setBlendMode(1);
         this.drops.draw();
      }

      if(AppConfig.getSettings().lensFlareOn && this.lensFlareEnabled) {
         this.lensFlare.render(AppConfig.instance.current.lensFlareIndex, AppConfig.instance.current.lensFlareSize, AppConfig.instance.current.lensFlareBrightness);
      }

      // The hide button is drawn only for the wallpaper (sceneId 0) with the launcher on and
      // hiding enabled. Its GL resources are built once, while active is false.
      if(AppConfig.getSettings().launcherOn && this.overlayEnabled && AppConfig.getSettings().launcherHide && this.sceneId == 0) {
         HideButton button = this.hideButton;
         if(!button.active) {
            button.release();
            button.active = true;
            button.stride = 16;
            button.vertexCount = 4;
            // Four vertices of 16 bytes each (four floats) make a 64-byte direct buffer in native
            // order, which GL can read.
            button.vertexBytes = ByteBuffer.allocateDirect(button.vertexCount * button.stride).order(ByteOrder.nativeOrder());
            button.vertexFloats = button.vertexBytes.asFloatBuffer();
            // quad as x, y, u, v per vertex
            button.vertexFloats.put(new float[]{-1.0F, 1.0F, 0.0F, 1.0F, -1.0F, -1.0F, 0.0F, 0.0F, 1.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F});
            button.texture = button.renderer.textureCache.createDdsTexture(268438019, R.drawable.hide_button);
            button.texture.loadToGl();
            button.program = button.renderer.shaderCache.createShader("simple2d", R.raw.simple2d_vs, R.raw.simple2d_fs);
            // aPos receives all four floats per vertex.
            button.program.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);
            button.program.registerTexture(button.texture, "sTex0", 0);
            button.program.registerUniform("uTcPars0", 4, 1, button.rectParams);
            button.program.registerUniform("uTcPars1", 4, 1, button.frameParams);
            button.program.registerUniform("uPars0", 4, 1, button.color);
            button.state = new HideButtonState(button, button);
            HideButtonState emitter = button.state;
            // Half-extents scale with the aspect values. The centre is placed so the right edge
            // sits at 0.94 and the top edge at 0.9 in device coordinates. With aspectMin 1,
            // halfWidth 0.14 gives centreX 0.8.
            emitter.halfWidth = 0.14F * emitter.owner.host.aspectMin;
            emitter.halfHeight = 0.14F * emitter.owner.host.aspectMax;
            float startX = 0.94F - button.state.halfWidth;
            float startY = 0.9F - button.state.halfHeight;
            emitter.centerX = startX;
            emitter.centerY = startY;
            button.state.color.setDefaults();
            // Two frames are added with values 0.5 and 0.0. Starting at index 1 selects the
            // second, and each hit on the button toggles between them.
            button.state.addFrame(0.5F);
            button.state.addFrame(0.0F);
            button.state.frameIndex = 1;
         }

         button.renderer.setBlendMode(1);
         HideButtonState emitter = button.state;
         // The shader receives the half-extents and centre, the frame chosen by frameIndex, and the
         // random values.
         ArrayUtils.setFloat4(button.rectParams, emitter.halfWidth, emitter.halfHeight, emitter.centerX, emitter.centerY);
         ArrayUtils.copyFloats(button.frameParams, emitter.frames[emitter.frameIndex]);
         ArrayUtils.copyFloats(button.color, emitter.color.rgba);
         button.program.useProgram();
         ShaderAttribute attribute = button.program.attributes[0];
         ((Buffer) button.vertexBytes).position(0);
         GLES20.glVertexAttribPointer(attribute.location, attribute.count, attribute.type, attribute.normalized, button.stride, button.vertexBytes);
         GLES20.glEnableVertexAttribArray(attribute.location);
         // A triangle fan over the four vertices covers the whole rectangle.
         GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
      }

      if(AppConfig.getSettings().clockOn && this.clockFaceEnabled) {
         this.clockFace.update();
      }

      // Depth test is turned back on at the end to leave the state onSurfaceChanged set up.
      GLES20.glEnable(GLES20.GL_DEPTH_TEST);
      // Logs the time since start() once, on the first frame after start().
      if(this.logInitTime) {
         this.logInitTime = false;
         Profiler.logDeltaTime(this.initStartTime, "INIT TIME");
      }

      if(this.frameCountdown > 0 && --this.frameCountdown == 0) {
         this.performAction(10, 0);
      }

      this.frameCount++;
   }

   /**
    * In the activity, the action and index are posted to the UI thread. In the wallpaper,
    * names[index] is read for the log for every action, so index must be valid there too, but only
    * action 1 launches that package.
    */
   public final void performAction(int action, int index) {
      if(this.activity != null) {
         this.activity.runOnUiThread(new UiThreadTask(this, action, index));
      } else if(this.host != null) {
         Log.e("MyScene", "LW RUN !!! pn = " + AppConfig.getSettings().names[index]);
         if(action == 1) {
            Context context = this.host.wallpaperService;
            String packageName = AppConfig.getSettings().names[index];
            PackageManager packageManager = context.getPackageManager();
            try {
               // getLaunchIntentForPackage returns null for a package with no launch activity, so
               // nothing starts. Any other failure is caught and logged.
               Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
               if(launchIntent != null) {
                  try {
                     context.startActivity(launchIntent);
                  } catch (ActivityNotFoundException e) {
                     Log.e("MyScene", "ActivityNotFoundException: " + e);
                  }
               }
            } catch (Exception e) {
               Log.e("MyScene", "Exception: " + e);
            }
         }
      }
   }
}
