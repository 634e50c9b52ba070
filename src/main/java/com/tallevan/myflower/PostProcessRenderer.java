/*
 * Runs the full-screen post-processing passes of the flower scene with OpenGL ES 2.0. initialize()
 * sizes offscreen textures from the screen and quality setting, builds one quad and three shader
 * programs, and must run before any pass. render() fills the quarter-size texture with ripples or
 * a flat clear, then draws the aberration shader to the screen, sampling the full-size texture,
 * that quarter texture and a vignette picture. applyEffect() instead draws a model's texture
 * through the hue-shift shader into a 512×512 target. The passes share one framebuffer object and
 * the uniform arrays tcParams0 and pars0, which each pass rewrites before drawing.
 */
package com.tallevan.myflower;

import android.opengl.GLES20;

import com.app.render.FrameBuffer;
import com.app.render.RenderBuffer;
import com.app.render.RenderManager;
import com.app.render.SceneNode;
import com.renroza.ShaderAttribute;
import com.renroza.ShaderManager;
import com.renroza.GlProgram;
import com.renroza.ShaderUniform;
import com.renroza.Texture;
import com.telrezo.tools.MathUtils;
import com.tallevan.myflower.particle.RippleSystem;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class PostProcessRenderer {
   /**
    * Each row is a set of four factors that getTintColor hands to render for pars2; rows 0 and 14
    * are all ones, and row 14 is used whenever the color effect is off. Indices above 14 are
    * clamped to row 14.
    */
   static final float[][] TINT_PRESETS = new float[][]{{1.0F, 1.0F, 1.0F, 1.0F}, {0.8F, 1.2F, 2.0F, 0.1F}, {1.2F, 1.2F, 1.2F, 0.0F}, {1.1F, 1.1F, 1.1F, 0.5F}, {1.3F, 1.3F, 1.3F, 1.5F}, {0.6F, 1.7F, 1.7F, 1.0F}, {0.7F, 0.7F, 2.2F, 1.0F}, {1.7F, 0.6F, 1.7F, 1.0F}, {2.2F, 0.7F, 0.7F, 1.0F}, {1.7F, 1.7F, 0.6F, 1.0F}, {0.7F, 2.2F, 0.7F, 1.0F}, {0.6F, 1.7F, 1.7F, 0.1F}, {1.7F, 0.6F, 1.7F, 0.1F}, {1.7F, 1.7F, 0.6F, 0.1F}, {1.0F, 1.0F, 1.0F, 1.0F}};
   GlProgram aberrationProgram;
   ShaderUniform aberrationSampler0;
   ShaderUniform aberrationSampler1;
   int bufferHeight;
   int bufferWidth;
   /**
    * Sized like fullTexture and attached by bindTarget only when a pass asks for depth.
    */
   RenderBuffer renderBuffer;
   GlProgram copyProgram;
   ShaderUniform copySampler;
   FrameBuffer frameBinder;
   public Texture fullTexture;
   public Texture halfTexture;
   GlProgram hueProgram;
   ShaderUniform hueSampler;
   public Texture quarterTexture;
   RippleSystem rippleSystem;
   /**
    * rebuildBuffers does nothing unless both this and initialized are true, and it clears this
    * flag after reallocating.
    */
   boolean needsRebuild = false;
   public float[] pars2 = new float[4];
   float[] pars0 = new float[4];
   public float[] pars1 = new float[4];
   /**
    * Stays -1 until renderBloom copies the opacity setting in; applyEffect resets it to -1 first.
    */
   public float bloomStrength = -1.0F;
   public Texture renderTarget = null;
   Texture scratchTexture;
   /**
    * Owned here: whenever allocTexture or applyEffect replaces it, the previous texture is
    * released.
    */
   Texture currentTexture;
   GlProgram spareProgram;
   /**
    * Registered as the uTcPars0..2 uniforms; tcParams0 is registered with all three programs, so
    * each pass sets it before drawing.
    */
   float[] tcParams0 = new float[4];
   float[] tcParams1 = new float[4];
   float[] tcParams2 = new float[4];
   Texture[] vignetteTextures;
   ShaderUniform vignetteSampler;
   boolean initialized = false;

   SceneRenderer scene;

   RenderManager renderState;
   /**
    * Holds four vertices of four floats each, 16 bytes per vertex, built once by initialize.
    */
   FloatBuffer vertexFloats;
   ByteBuffer vertexBytes;
   int vertexStride;
   int vertexCount;

   /** Set to 1 by SceneRenderer before each frame's passes; render() runs while it is above 0. */
   public int effectPasses;
   int passIndex = 0;
   int lastIndex = -1;

   public PostProcessRenderer(SceneRenderer scene) {
      this.scene = scene;
      this.renderState = this.scene.engine;
   }

   /**
    * Only the program's first attribute is bound, so each program must declare aPos as attribute 0
    * with four floats. The byte buffer is rewound because the pointer is read from its current
    * position, which the float view's put does not share.
    */
   private void drawQuad(GlProgram program) {
      ShaderAttribute attribute = program.attributes[0];
      this.vertexBytes.position(0);
      GLES20.glVertexAttribPointer(attribute.location, attribute.count, attribute.type, attribute.normalized, this.vertexStride, this.vertexBytes);
      GLES20.glEnableVertexAttribArray(attribute.location);
      // The 4 vertices cover the whole viewport.
      GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4);
   }

   /**
    * copyTexture and render use this for tcParams0; renderBloom writes the same four values
    * directly.
    */
   private static void setUnitParams(float[] params) {
      params[0] = 1.0F;
      params[1] = 1.0F;
      params[2] = 0.0F;
      params[3] = 0.0F;
   }

   /**
    * Frees only the size-dependent objects and nulls each field, so a second call skips them;
    * programs, vignettes and renderTarget survive a rebuild.
    */
   private void releaseBuffers() {
      if(this.fullTexture != null) {
         this.renderState.textureCache.releaseTexture(this.fullTexture);
         this.fullTexture = null;
      }

      if(this.halfTexture != null) {
         this.renderState.textureCache.releaseTexture(this.halfTexture);
         this.halfTexture = null;
      }

      if(this.quarterTexture != null) {
         this.renderState.textureCache.releaseTexture(this.quarterTexture);
         this.quarterTexture = null;
      }

      if(this.renderBuffer != null) {
         FrameBuffer.deleteRenderbuffer(this.renderBuffer.handle);
         this.renderBuffer = null;
      }

      if(this.frameBinder != null) {
         this.frameBinder.delete();
         this.frameBinder = null;
      }

   }

   /**
    * The two indices select the size from SizeTables. The previous current texture is released,
    * and the new one becomes current; the caller gets it, but a later allocTexture or applyEffect
    * releases it.
    */
   public final Texture allocTexture(int widthIndex, int heightIndex) {
      int width = SizeTables.widths[widthIndex];
      int height = SizeTables.heights[heightIndex];
      if(this.currentTexture != null) {
         this.currentTexture.release();
      }

      this.currentTexture = this.renderState.textureCache.createDynamicTexture(1283, width, height);
      return this.currentTexture;
   }

   /**
    * The 512×512 target is created once and kept until release, so each call overwrites the
    * texture the previous call returned. The node's material must be a FlowerModel or the cast
    * throws. A new primaryBuffer replaces and releases the current texture and is uploaded to GL
    * if not yet loaded; the same buffer on the next call is reused as is.
    */
   public final Texture applyEffect(SceneNode node) {
      this.bloomStrength = -1.0F;
      if(this.renderTarget == null) {
         this.renderTarget = this.renderState.textureCache.createDynamicTexture(1283, 512, 512);
      }

      FlowerModel model = (FlowerModel)node.getMaterial();
      if(this.currentTexture != model.primaryBuffer) {
         if(this.currentTexture != null) {
            this.currentTexture.release();
         }

         this.currentTexture = model.primaryBuffer;
         if(!this.currentTexture.loaded) {
            this.currentTexture.loadToGl();
         }
      }

      this.renderBloom();
      return this.renderTarget;
   }

   /**
    * Wing texture of a flag butterfly: the flag picture, with the alpha of the chosen flag-butterfly
    * shape (used only when both pictures have the same size).
    */
   public final Texture createWingTexture(int flagIndex, int shapeIndex) {
      return this.renderState.textureCache.createTexture(1283, FlagListAdapter.flagImages[flagIndex], FlagListAdapter.flagButterflyImages[shapeIndex]);
   }

   /**
    * Each side starts as 1 shifted left by MathUtils.highestBit of the screen side plus one, is
    * capped at 2048, then halved once per quality level and floored at 128.
    */
   public final void rebuildBuffers() {
      if(this.initialized && this.needsRebuild) {
         boolean tall = this.renderState.height > this.renderState.width;
         int widthPot = 1 << MathUtils.highestBit(this.renderState.width) + 1;
         int heightPot = 1 << MathUtils.highestBit(this.renderState.height) + 1;
         heightPot = heightPot > 2048 ? 2048 : heightPot;
         this.bufferWidth = widthPot > 2048 ? 2048 : widthPot;
         this.bufferHeight = heightPot;
         int levels = MathUtils.clampInt(AppConfig.getSettings().renderQuality, 0, 4);
         if(levels > 0) {
            // each quality level halves one side, alternating between the longer and the shorter side
            for(int step = 0; step < levels; ++step) {
            // For a wide screen starting at 2048×1024 with quality 3: step 0 halves the width to
            // 1024, step 1 the height to 512, step 2 the width to 512, giving 512×512; on a tall
            // screen step 0 halves the height instead.
            if((step & 1) == 0) {
               if(!tall) {
                  this.bufferWidth >>= 1;
                  continue;
               }
            } else if(tall) {
               this.bufferWidth >>= 1;
               continue;
            }

               this.bufferHeight >>= 1;
            }
         }

         // The 128 floor keeps the quarter texture at least 32 pixels on each side.
         if(this.bufferWidth < 128) {
            this.bufferWidth = 128;
         }

         if(this.bufferHeight < 128) {
            this.bufferHeight = 128;
         }

         // The old objects are freed only once the new sizes are known; the half and quarter
         // textures and the renderbuffer are then derived from the full size.
         this.releaseBuffers();
         this.frameBinder = new FrameBuffer();
         this.fullTexture = this.renderState.textureCache.createDynamicTexture(3, this.bufferWidth, this.bufferHeight);
         this.halfTexture = this.renderState.textureCache.createDynamicTexture(3, this.bufferWidth >> 1, this.bufferHeight >> 1);
         this.quarterTexture = this.renderState.textureCache.createDynamicTexture(3, this.bufferWidth >> 2, this.bufferHeight >> 2);
         this.renderBuffer = this.frameBinder.createRenderbuffer(this.bufferWidth, this.bufferHeight);
         this.frameBinder.attachRenderbuffer(this.renderBuffer);
         RenderManager.logGlErrors("PP Init()");
         this.needsRebuild = false;
      }

   }

   /**
    * Draws into whatever target is currently bound; it neither binds a target nor sets a viewport.
    */
   public final void copyTexture(Texture source) {
      setUnitParams(this.tcParams0);
      this.copySampler.texture = source;
      this.copyProgram.useProgram();
      this.drawQuad(this.copyProgram);
   }

   /**
    * A null target selects the default framebuffer with a full-screen viewport, and withDepth is
    * ignored. Otherwise the shared framebuffer gets the renderbuffer attached or detached, then
    * the target texture, and the viewport matches the texture; initialize must have created the
    * framebuffer.
    */
   public final void bindTarget(Texture target, boolean withDepth) {
      if(target == null) {
         FrameBuffer.unbind();
         GLES20.glViewport(0, 0, this.renderState.width, this.renderState.height);
      } else {
         this.frameBinder.bind();
         if(withDepth) {
            this.frameBinder.attachRenderbuffer(this.renderBuffer);
         } else {
            FrameBuffer.detachRenderbuffer();
         }

         this.frameBinder.attachTexture(target);
         GLES20.glViewport(0, 0, target.width, target.height);
      }

   }

   /**
    * release() clears initialized, so both flags are set after it to let rebuildBuffers allocate;
    * the textures must exist before the programs register them as default samplers.
    */
   public final void initialize() {
      this.release();
      this.initialized = true;
      this.needsRebuild = true;
      this.rebuildBuffers();
      this.vertexStride = 16;
      this.vertexCount = 4;
      this.vertexBytes = ByteBuffer.allocateDirect(this.vertexCount * this.vertexStride).order(ByteOrder.nativeOrder());
      this.vertexFloats = this.vertexBytes.asFloatBuffer();
      // Each vertex is x, y, u, v; the corners run top-left, bottom-left, bottom-right, top-right
      // in fan order, with u and v spanning 0 to 1.
      float[] quad = new float[]{-1.0F, 1.0F, 0.0F, 1.0F, -1.0F, -1.0F, 0.0F, 0.0F, 1.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F};
      this.vertexFloats.put(quad);
      int[] vignetteIds = new int[]{R.drawable.vignette0, R.drawable.vignette1, R.drawable.vignette2, R.drawable.vignette3};
      this.vignetteTextures = new Texture[4];

      for(int i = 0; i < 4; ++i) {
         // Each vignette is uploaded right away so render can bind any of the four by index.
         this.vignetteTextures[i] = this.renderState.textureCache.createDdsTexture(268436739, vignetteIds[i]);
         this.vignetteTextures[i].loadToGl();
      }

      this.aberrationProgram = this.renderState.shaderCache.createShaderWithDefines("pp0", R.raw.pp0_vs, R.raw.pp0_fs, "ABER ");
      this.aberrationProgram.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);
      this.aberrationSampler0 = this.aberrationProgram.registerTexture(this.fullTexture, "sTex0", 0);
      this.aberrationSampler1 = this.aberrationProgram.registerTexture(this.quarterTexture, "sTex1", 1);
      this.vignetteSampler = this.aberrationProgram.registerTexture(this.vignetteTextures[0], "sTex2", 2);
      this.aberrationProgram.registerUniform("uTcPars0", 4, 1, this.tcParams0);
      this.aberrationProgram.registerUniform("uTcPars1", 4, 1, this.tcParams1);
      this.aberrationProgram.registerUniform("uTcPars2", 4, 1, this.tcParams2);
      this.aberrationProgram.registerUniform("uPars0", 4, 1, this.pars0);
      this.aberrationProgram.registerUniform("uPars1", 4, 1, this.pars1);
      this.aberrationProgram.registerUniform("uPars2", 4, 1, this.pars2);
      // pars2 starts as all ones, the same as TINT_PRESETS rows 0 and 14, until render puts a tint
      // in.
      this.pars2[0] = 1.0F;
      this.pars2[1] = 1.0F;
      this.pars2[2] = 1.0F;
      this.pars2[3] = 1.0F;
      this.copyProgram = this.renderState.shaderCache.createShader("copy", R.raw.pp0_vs, R.raw.copy_fs);
      this.copyProgram.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);
      this.copySampler = this.copyProgram.registerTexture(this.halfTexture, "sTex0", 0);
      this.copyProgram.registerUniform("uTcPars0", 4, 1, this.tcParams0);
      this.copyProgram.registerUniform("uTcPars1", 4, 1, this.tcParams1);
      this.copyProgram.registerUniform("uTcPars2", 4, 1, this.tcParams2);
      this.copyProgram.registerUniform("uPars0", 4, 1, this.pars0);
      this.hueProgram = this.renderState.shaderCache.createShader("hue shift", R.raw.pp_default_vs, R.raw.pp_hueshift_fs);
      this.hueProgram.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);
      this.hueSampler = this.hueProgram.registerTexture(this.halfTexture, "sTex0", 0);
      this.hueProgram.registerUniform("uTcPars0", 4, 1, this.tcParams0);
      this.hueProgram.registerUniform("uPars0", 4, 1, this.pars0);
   }

   /**
    * Returns the object to its uninitialized state; rebuildBuffers then does nothing until
    * initialize runs again.
    */
   final void release() {
      this.releaseBuffers();
      if(this.renderTarget != null) {
         this.renderState.textureCache.releaseTexture(this.renderTarget);
         this.renderTarget = null;
      }

      if(this.scratchTexture != null) {
         this.renderState.textureCache.releaseTexture(this.scratchTexture);
         this.scratchTexture = null;
      }

      if(this.vignetteTextures != null) {
         for(int i = 0; i < this.vignetteTextures.length; ++i) {
            if(this.vignetteTextures[i] != null) {
               this.renderState.textureCache.releaseTexture(this.vignetteTextures[i]);
               this.vignetteTextures[i] = null;
            }
         }

         this.vignetteTextures = null;
      }

      if(this.aberrationProgram != null) {
         ShaderManager.deleteProgram(this.aberrationProgram);
         this.aberrationProgram = null;
      }

      if(this.spareProgram != null) {
         ShaderManager.deleteProgram(this.spareProgram);
         this.spareProgram = null;
      }

      if(this.rippleSystem != null) {
         this.rippleSystem.release();
         this.rippleSystem = null;
      }

      this.initialized = false;
   }

   /**
    * With the effect on in both the settings and the scene, an index above 0 picks a preset and 0
    * or below builds a tint from the settings color; otherwise row 14 is returned. Preset results
    * are the shared rows themselves, not copies.
    */
   public final float[] getTintColor() {
      float[] tint;
      if(AppConfig.getSettings().colorEffectOn && this.scene.colorEffectEnabled) {
         int index = AppConfig.getSettings().colorEffectIndex;
         if(index > 0) {
            tint = TINT_PRESETS[MathUtils.clampInt(index, 0, 14)];
         } else {
            // custom tint derived from the user's color
            float[] custom = new float[4];

            for(index = 0; index < 3; ++index) {
               float inverted = 1.0F - AppConfig.getSettings().tint.rgba[index];
               // Each channel becomes 4 times its inverse squared: 0.5 gives 0.5 × 2 = 1, 0 gives
               // 4 and 1 gives 0.
               custom[index] = inverted * (4.0F * inverted);
            }

            // Alpha is doubled, so 0.5 becomes 1.
            custom[3] = AppConfig.getSettings().tint.rgba[3] * 2.0F;
            tint = custom;
         }
      } else {
         tint = TINT_PRESETS[14];
      }

      return tint;
   }

   /**
    * The final draw goes to the screen and reads fullTexture, which this method does not write;
    * quarterTexture is refilled on every call.
    */
   public final void render() {
      float baseOffset = 0.0F;
      if(AppConfig.getSettings().touchRipplesOn && this.scene.ripplesEnabled) {
         // The ripple system is created on first use and kept until release().
         if(this.rippleSystem == null) {
            this.rippleSystem = new RippleSystem(this.scene);
            this.rippleSystem.setup(1);
         }

         this.bindTarget(this.quarterTexture, false);
         // The clear comes first so the ripples, drawn with blend mode 1, land on this flat color;
         // with ripples off the texture holds only this color.
         GLES20.glClearColor(0.5F, 0.5F, 1.0F, 1.0F);
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
         this.renderState.setBlendMode(1);
         this.rippleSystem.draw();
         this.bindTarget(null, true);
      } else {
         this.bindTarget(this.quarterTexture, false);
         GLES20.glClearColor(0.5F, 0.5F, 1.0F, 1.0F);
         GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      }

      // Blend mode 0 is restored before the screen pass, since the ripple branch leaves mode 1
      // set.
      this.renderState.setBlendMode(0);
      this.bindTarget(null, true);
      setUnitParams(this.tcParams0);
      ArrayUtils.setFloat4(this.tcParams1, 2.0F, 2.0F, 0.0F, 0.0F);
      float offset;
      if(AppConfig.getSettings().aberrationOn && this.scene.aberrationEnabled) {
         offset = -0.003F;
      } else {
         offset = 0.0F;
      }

      // Only the first two entries change: -0.003 with aberration on, 0 otherwise.
      this.tcParams2[0] = offset;
      this.tcParams2[1] = offset;
      ArrayUtils.setFloat4(this.pars0, 0.08F, 0.08F, -0.04F, -0.04F);
      this.pars1[0] = 0.7F;
      this.pars1[1] = 1.5F;
      // With the vignette on this is -0.2 - 1.3 × vignettePower, for example -0.85 at power 0.5;
      // off gives 0.
      float vignetteOffset = AppConfig.getSettings().vignetteOn && this.scene.vignetteEnabled ? -0.2F - 1.3F * AppConfig.getSettings().vignettePower : baseOffset;
      ArrayUtils.setFloat4(this.pars1, 0.7F, 1.5F, vignetteOffset, 1.0F);
      this.aberrationSampler0.texture = this.fullTexture;
      this.aberrationSampler1.texture = this.quarterTexture;
      // The index is clamped to 0..3, so an out-of-range setting picks the first or last vignette.
      this.vignetteSampler.texture = this.vignetteTextures[MathUtils.clampInt(AppConfig.getSettings().vignetteIndex, 0, this.vignetteTextures.length - 1)];
      ArrayUtils.copyFloats(this.pars2, this.getTintColor());
      this.aberrationProgram.useProgram();
      this.drawQuad(this.aberrationProgram);
   }

   /**
    * Writes into renderTarget without depth, with the opacity setting in pars0[0]; applyEffect
    * creates renderTarget and sets currentTexture before calling it.
    */
   public final void renderBloom() {
      this.bindTarget(this.renderTarget, false);
      this.renderState.reset();
      this.bloomStrength = AppConfig.getSettings().opacity;
      ArrayUtils.setFloat4(this.tcParams0, 1.0F, 1.0F, 0.0F, 0.0F);
      ArrayUtils.setFloat4(this.pars0, this.bloomStrength, 1.0F, 1.0F, 0.0F);
      this.hueSampler.texture = this.currentTexture;
      this.hueProgram.useProgram();
      this.drawQuad(this.hueProgram);
   }
}
