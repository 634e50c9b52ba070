/*
 * Spawns growing, fading ripples at the touch point and draws them as batched quads whose
 * per-ripple data sits in one float array uploaded as a shader uniform. setup() builds a shared
 * quad vertex buffer and a byte index buffer, frees every slot and loads the texture and program;
 * it must run before draw(). Each draw() counts down a spawn delay, claims a free slot round-robin
 * while the screen is pressed, then ages, grows and retires live ripples while drawing them batch
 * by batch.
 */
package com.tallevan.myflower.particle;

import android.opengl.GLES20;

import com.renroza.ShaderAttribute;
import com.renroza.GlProgram;
import com.renroza.ShaderUniform;
import com.renroza.Texture;
import com.telrezo.tools.SphereSampler;
import com.telrezo.tools.TouchTracker;
import com.tallevan.myflower.ArrayUtils;
import com.tallevan.myflower.FlowerScene;
import com.tallevan.myflower.R;
import com.tallevan.myflower.SceneRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class RippleSystem extends ParticleBatchBase  {
	SceneRenderer 					host;
	FlowerScene	 					state;
	Texture 						texture;
	GlProgram 					program;
	ShaderUniform					arrayUniform;
	ByteBuffer 						vertexBytes;
	FloatBuffer 					vertexFloats;
	ShortBuffer 					vertexShorts;
	ByteBuffer						indexBytes;
	int 							quadCount;
	int 							vertexStride;
	int								verticesPerQuad;
	int								indicesPerQuad;
	
	int 							nextIndex = -1;
	int 							spare = 0;
	int 							spawnPeriod = 400;
	int								spawnDelay = 250;
	int 							alphaMax = 255;
	float 							phase = 0;
	float 							phaseRate = 0.00f;
	int 							hideY = 10000;
	
	int frameTime;
	float frameTimeF;
	
	int								sequence = 0;
	
	float							vertParams[] = new float[4];
	float							pars0[] = new float[4];
	
	float							arrayData[] = null;
	Ripple							ripples[] = null;
	
	public RippleSystem(SceneRenderer host) {
		super();
		
		this.host = host;
		state = this.host.flowerScene;
	}
	
	@Override
	public final void release() {
		host.engine.shaderCache.deleteProgram(program);
		program = null;
		
		host.engine.textureCache.releaseTexture(texture);
		texture = null;
		
		vertexBytes = null;
		vertexFloats = null;
		vertexShorts = null;
		indexBytes = null;
	}
	
	@Override
	public final void setup(int layer) {
		// 60 ripples fit one batch of rowsPerBatch = 60, so draw() makes a single draw call per
		// frame.
		count = 60;
		capacity = 120;
		vec4sPerParticle = 2;
		
		stride = vec4sPerParticle * 4;
		rowsPerBatch = capacity / vec4sPerParticle;
		// 8 floats per ripple: slots 0 and 1 hold the position, slot 2 the growing size and slot 7
		// the remaining life.
		arrayData = new float[count * stride + capacity * 4];

		ripples = new Ripple[count];
		for (int index = 0; index < ripples.length; ++index)
			ripples[index] = new Ripple(this, stride * index);
		
		for (Ripple ripple : ripples)
			ripple.deactivate();
		
		// liveCount counts claimed slots; spawning stops while it equals ripples.length.
		liveCount = 0;
			
		
		vertexStride = 20;
		verticesPerQuad = 4;
		indicesPerQuad = 6;
		quadCount = rowsPerBatch;
		
		vertexBytes = ByteBuffer.allocateDirect(verticesPerQuad * quadCount * vertexStride).order(ByteOrder.nativeOrder());
		vertexFloats = vertexBytes.asFloatBuffer();
		vertexShorts = vertexBytes.asShortBuffer(); 
		
		float baseQuad[] = {-1, -1, 0, 1, 0,     1, -1, 1, 1, 0,     1, 1, 1, 0, 0,     -1, 1, 0, 0, 0 };
		vertexFloats.position(0);
		
		for (int q = 0; q < quadCount; ++q) {				
			vertexFloats.put(baseQuad);
				
			for (int v = 0; v < verticesPerQuad; ++v) {
				// Each vertex spans 10 shorts and each quad 40, so +8 reaches byte 16, where aInd
				// reads the row indices 2q and 2q+1.
				vertexShorts.position(v * (vertexStride >> 1) + q * 4 * (vertexStride >> 1) + 8);
					
				vertexShorts.put((short)((q * vec4sPerParticle)));
				vertexShorts.put((short)(q * vec4sPerParticle + 1));
			}
		}
		
		// Index values reach 239, which GL_UNSIGNED_BYTE reads as unsigned despite the signed byte
		// cast.
		indexBytes = ByteBuffer.allocateDirect(indicesPerQuad * quadCount).order(ByteOrder.nativeOrder());
		int indices[] = new int[]{0, 1, 2,  0, 2, 3};
		
		for (int q = 0; q < quadCount; ++q) {
			int qOffset = q * verticesPerQuad;
			
			for (int i = 0; i < indices.length; ++i) {
				indexBytes.put((byte)(qOffset + indices[i]));
			}
		}
		texture = host.engine.textureCache.createDdsTexture(15, R.drawable.ripples01);
		texture.loadToGl();
		
		
		program = host.engine.shaderCache.createShader("prt_ripples", R.raw.prt_ripple_vs, R.raw.prt_ripple_fs);
		
		program.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);
		program.addAttribute("aInd", GLES20.GL_UNSIGNED_SHORT, 2, 16, false);
		
		program.registerTexture(texture, "sTex0", 0);
		program.registerUniform("uVPars0", 4, 1, vertParams);
		program.registerUniform("uPars0", 4, 1, pars0);
		
		arrayUniform = program.createUniform("uArray", capacity, arrayData);
	}

	/**
	 * While the screen is pressed, ripples spawn every 250 plus the low 7 random bits, so 250 to
	 * 377.
	 */
	final int baseDelay = 250;
	final int delayJitter = 127;
	int delayTimer = 0;
	
	@Override
	public final void draw() {
		frameTime = host.engine.scaledMs;
		frameTimeF = frameTime;
		
		// The timer may go negative; adding the interval below, not assigning it, keeps the
		// leftover time from the frame that crossed zero.
		delayTimer -= frameTime;
		
		// spawn a ripple at the touch point while the screen is pressed
		if (delayTimer <= 0) {
			if (TouchTracker.instance.primaryDown) {
				delayTimer += baseDelay + (SphereSampler.random.nextInt() & delayJitter);
				
				Ripple spawn;
				
				// A free slot exists whenever liveCount < length, so the search ends; with every
				// slot live, no ripple spawns.
				if (liveCount < ripples.length) {
					do {
						if (++nextIndex >= ripples.length)
							nextIndex = 0;
						
						spawn = ripples[nextIndex];
					} while (spawn.alive);
					
					++liveCount;
					spawn.alive = true;
				}
				else {
					spawn = null;
				}
				
				if (spawn != null) {
					float px = TouchTracker.instance.lastX;
					float py = TouchTracker.instance.lastY;
					
					// x * 2 * invWidth - 1 and y * -2 * invHeight + 1; the minus sign makes the
					// stored y run opposite to touch y.
					spawn.owner.arrayData[spawn.offset] = px * 2 * spawn.owner.host.engine.invWidth - 1;
					spawn.owner.arrayData[spawn.offset + 1] = py * -2 * spawn.owner.host.engine.invHeight + 1;
					// New ripples start at size 0.1 and life 0.6.
					spawn.owner.arrayData[spawn.offset + 2] = 0.1f;
					spawn.life = 0.60f;
					spawn.owner.arrayData[spawn.offset + 7] = spawn.life;
				}
			}
			else {
				// Clearing the timer on release drops any leftover time, so the next press spawns
				// on its first frame.
				delayTimer = 0;
			}
		}
		
		
		// Ripples age only inside this block, which runs whenever any is live.
		if (liveCount > 0) {
			ArrayUtils.setFloat4(vertParams, host.aspectMin, host.aspectMax, 0, 0);
			ArrayUtils.setFloat4(pars0, 0.00f, 0.00f, 0.00f, 0);
			
			arrayUniform.offset = 0;
			program.useProgram();
			
			for (int index = 0; index < program.attributeCount; ++index) {
				ShaderAttribute attribute = program.attributes[index];
				
				vertexBytes.position(attribute.offset);
				GLES20.glVertexAttribPointer(attribute.location, attribute.count, attribute.type, attribute.normalized, vertexStride, vertexBytes);
				GLES20.glEnableVertexAttribArray(attribute.location);
			}
			
			for (int base = 0; base < count; base += rowsPerBatch) {
				int drawCount = rowsPerBatch;
				
				if (drawCount > count - base) {
					drawCount = count - base;
				}
				
				int next = base + drawCount;
				
				
				for (int index = base; index < next; ++index) {
					Ripple ripple = ripples[index];
					
					if (!ripple.alive)
						continue;
					
					
					// Life falls 0.00022 per unit of frame time, so 0.6 lasts about 2727 units,
					// while slot 2 grows 0.001 per unit, from 0.1 to about 2.8.
					ripple.life -= 0.000220f * frameTimeF;
					
					if (ripple.life < 0) {
						// A ripple retired here stays in this frame's draw range, parked at x =
						// -10000 by deactivate().
						ripple.deactivate();
						--ripple.owner.liveCount;
					}
					else {
						// grow the ripple and fade it with its remaining life
						ripple.owner.arrayData[ripple.offset + 2] += frameTimeF * 0.001f;
					
						ripple.owner.arrayData[ripple.offset + 7] = ripple.life;
					}
				}
				
				GlProgram.applyUniform(arrayUniform);
				indexBytes.position(0);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesPerQuad * drawCount, GLES20.GL_UNSIGNED_BYTE, indexBytes);
				
				// Moves the window by 60 rows of 8 floats for any following batch.
				arrayUniform.offset += rowsPerBatch * stride;
			}
			
		}
	}
}
