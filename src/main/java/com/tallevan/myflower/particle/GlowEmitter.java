/*
 * Spawns glowing particles along the path of a held touch and draws them as textured quads in
 * batches. setup builds a pool of 120 GlowParticle objects, each owning an 8-float slice of
 * vertexData, plus one quad mesh whose vertices carry row indices into the uArray uniform. draw
 * first spawns particles at fixed time steps while TouchTracker reports the primary pointer down.
 * Then, if any particle is live, it updates and uploads the pool batch by batch before each draw
 * call. Particles write their state into vertexData and decrement liveCount themselves, so both
 * classes share that array and counter.
 */
package com.tallevan.myflower.particle;

import android.opengl.GLES20;

import com.renroza.ShaderAttribute;
import com.renroza.GlProgram;
import com.renroza.ShaderUniform;
import com.renroza.Texture;
import com.dalmeren.math.Color;
import com.dalmeren.math.Vector3;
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

public final class GlowEmitter extends ParticleBatchBase
{
	@Override
	public final void setup(final int emitterSlot)
	{
		this.count = 120;
		this.capacity = 120;
		this.vec4sPerParticle = 2;
		this.stride = this.vec4sPerParticle * 4;
		// Each particle takes two of the 120 vec4s that uArray holds, so a batch covers 60
		// particles and stride is 8 floats.
		this.rowsPerBatch = this.capacity / this.vec4sPerParticle;
		// The array holds 120 * 8 = 960 floats of particle data plus capacity * 4 = 480 more, 1440
		// in all; particle i's slice starts at float 8 * i.
		this.vertexData = new float[this.count * this.stride + this.capacity * 4];
		this.particles = new GlowParticle[this.count];
		for(int i = 0; i < this.particles.length; i++)
		{
			this.particles[i] = new GlowParticle(this, this.stride * i);
		}
		for(final GlowParticle p : this.particles)
		{
			p.deactivate();
		}
		this.liveCount = 0;
		this.quadCount = this.rowsPerBatch;
		// A vertex is 20 bytes: four floats for aPos at byte 0 and two unsigned shorts for aInd at
		// byte 16, matching the attributes registered below.
		this.vertexStride = 20;
		this.verticesPerQuad = 4;
		this.indicesPerQuad = 6;
		this.vertexBuffer = ByteBuffer.allocateDirect(this.verticesPerQuad * this.quadCount * this.vertexStride).order(ByteOrder.nativeOrder());
		this.floatVertices = this.vertexBuffer.asFloatBuffer();
		this.shortIndices = this.vertexBuffer.asShortBuffer();
		// Each vertex has five float slots: corner x and y, then u and v, then a zero that only
		// reserves the slot the two shorts overwrite.
		final float[] quadVertices = {-1.0f, -1.0f, 0.0f, 1.0f, 0.0f, 1.0f, -1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
		this.floatVertices.position(0);
		for(int i = 0; i < this.quadCount; i++)
		{
			// Each quad's floats go in before its shorts; writing them in the other order would
			// zero the shorts again.
			this.floatVertices.put(quadVertices);
			// the two shorts after each vertex's four floats index the particle's slots in the uniform array
			for(int j = 0; j < this.verticesPerQuad; j++)
			{
				// A vertex spans 10 shorts and its pair starts at short 8 within it; quad 1,
				// vertex 2 lands at 10 * 6 + 8 = 68.
				this.shortIndices.position((this.vertexStride >> 1) * (i * this.verticesPerQuad + j) + 8);
				// Quad i reads uArray rows 2i and 2i+1, which are the rows of particle i within
				// the current batch's slice.
				this.shortIndices.put((short) (this.vec4sPerParticle * i));
				this.shortIndices.put((short) (this.vec4sPerParticle * i + 1));
			}
		}
		// Six byte indices per quad give 360 for 60 quads; the highest vertex index, 239, fits
		// GL_UNSIGNED_BYTE even though the Java byte cast stores it as a negative value.
		this.indexBuffer = ByteBuffer.allocateDirect(this.indicesPerQuad * this.quadCount).order(ByteOrder.nativeOrder());
		final int[] chunk = {0, 1, 2, 0, 2, 3};
		for(int i = 0; i < this.quadCount; i++)
		{
			final int k = i * this.verticesPerQuad;
			for(int j = 0; j < 6; j++)
			{
				this.indexBuffer.put((byte) (chunk[j] + k));
			}
		}
		this.glowTexture = this.host.engine.textureCache.createDdsTexture(15, R.drawable.glow_la);
		this.glowTexture.loadToGl();
		this.program = this.host.engine.shaderCache.createShader("prt_glow", R.raw.prt_glow_vs, R.raw.prt_glow_fs);
		this.program.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);
		this.program.addAttribute("aInd", GLES20.GL_UNSIGNED_SHORT, 2, 16, false);
		this.program.registerTexture(this.glowTexture, "sTex0", 0);
		this.program.registerUniform("uVPars0", 4, 1, this.vertexParams);
		this.program.registerUniform("uPars0", 4, 1, this.pixelParams);
		this.arrayUniform = this.program.createUniform("uArray", this.capacity, this.vertexData);
	}
	
	public GlowEmitter(final SceneRenderer p)
	{
		this.host = p;
		this.config = this.host.flowerScene;
	}
	
	@Override
	public final void draw()
	{
		this.frameTime = this.host.engine.scaledMs;
		this.frameTimeF = this.frameTime;
		if(TouchTracker.instance.primaryDown)
		{
			this.spawnAccumulator += this.frameTime;
			final float x = TouchTracker.instance.lastX;
			final float y = TouchTracker.instance.lastY;
			// -100 marks that no touch was held last frame, so a new press starts its path at the
			// current point.
			if(this.lastX < -99.0f)
			{
				this.lastX = x;
				this.lastY = y;
			}
			{
				final float oneOverDelta = 1.0f / this.frameTimeF;
				// emit at fixed time steps, interpolated along the touch path since the last frame
				while(this.spawnAccumulator > this.SPAWN_INTERVAL)
				{
					// interp 1 is the previous frame's point and 0 is the current one. With
					// frameTime 16 and an accumulator of 16, one particle spawns at the previous
					// point and 8 carries over to the next frame.
					final float interp = this.spawnAccumulator * oneOverDelta;
					final float gx = (this.lastX - x) * interp + x;
					final float gy = y + interp * (this.lastY - y);
					{
						GlowParticle s = null;
						// The search runs only while a slot is free, so it ends; cursor continues
						// round-robin from the last slot used. With a full pool this step spawns
						// nothing but still uses up its interval.
						if(this.liveCount < this.particles.length)
						{
							do
							{
								if(++this.cursor >= this.particles.length)
								{
									this.cursor = 0;
								}
							}
							while(this.particles[this.cursor].active);
							this.liveCount++;
							s = this.particles[this.cursor];
							s.active = true;
						}
						if(s != null)
						{
							// update below ages the new particle by the whole unspent time, so
							// particles from earlier steps in a frame start older.
							final int leftOverTime = this.spawnAccumulator;
							s.type = s.owner.type;
							// With invWidth 1/800, gx 0 gives -1 and gx 800 gives 1; y is negated,
							// so with invHeight 1/600, gy 0 gives 1 and gy 600 gives -1.
							s.owner.vertexData[s.offset] = gx * 2.0f * s.owner.host.engine.invWidth - 1.0f;
							s.owner.vertexData[s.offset + 1] = -2.0f * gy * s.owner.host.engine.invHeight + 1.0f;
							s.owner.vertexData[s.offset + 3] = 0;
							switch(s.type)
							{
								case GlowParticle.PARTICLE_FLOWER:
									s.size = 0.2f;
									{
										s.owner.vertexData[s.offset + 2] = s.size;
									}
									// hue and color are shared scratch state: each spawn advances
									// hue by 0.01 and wraps it above 1, so successive particles
									// step through the colors.
									Color.hueToRgb(s.owner.hue, s.owner.color.rgba);
									s.owner.hue += 0.01f;
									if(s.owner.hue > 1.0f)
									{
										s.owner.hue -= 1.0f;
									}
									s.owner.vertexData[s.offset + 4] = s.owner.color.rgba[0];
									s.owner.vertexData[s.offset + 5] = s.owner.color.rgba[1];
									s.owner.vertexData[s.offset + 6] = s.owner.color.rgba[2];
									s.life = 1.0f;
									{
										s.owner.vertexData[s.offset + 7] = s.life;
									}
									break;
								case GlowParticle.PARTICLE_FLOWER_TINY:
								case GlowParticle.PARTICLE_FLOWER_SMALL:
									s.seed = SphereSampler.random.nextInt();
									s.size = 0.12f;
									s.owner.vertexData[s.offset + 2] = s.size;
									s.owner.vertexData[s.offset + 3] = 0.5f;
									if(s.type == GlowParticle.PARTICLE_FLOWER_TINY)
									{
										s.owner.vertexData[s.offset + 4] = 1.0f;
										s.owner.vertexData[s.offset + 5] = 1.0f;
										s.owner.vertexData[s.offset + 6] = 1.0f;
									}
									else
									{
										Color.hueToRgb(s.owner.hue, s.owner.color.rgba);
										s.owner.hue += 0.02f;
										if(s.owner.hue > 1.0f)
											s.owner.hue -= 1.0f;
										s.owner.vertexData[s.offset + 4] = s.owner.color.rgba[0];
										s.owner.vertexData[s.offset + 5] = s.owner.color.rgba[1];
										s.owner.vertexData[s.offset + 6] = s.owner.color.rgba[2];
									}
									// Only these two types get a velocity, taken from a random
									// SphereSampler direction scaled by 0.0005 and the host's
									// aspect factors.
									final Vector3 dir = SphereSampler.nextPoint();
									s.velocityX = dir.x * 0.0005f * s.owner.host.aspectMin;
									s.velocityY = dir.y * 0.0005f * s.owner.host.aspectMax;
									s.life = 1.0f;
									s.owner.vertexData[s.offset + 7] = s.life;
									break;
								default:
									s.size = 0.2f;
									s.owner.vertexData[s.offset + 2] = s.size;
									s.red = 1.0f;
									s.green = 0.95f;
									s.blue = 0.9f;
									s.owner.vertexData[s.offset + 4] = s.red;
									s.owner.vertexData[s.offset + 5] = s.green;
									s.owner.vertexData[s.offset + 6] = s.blue;
									s.life = 1.0f;
									s.owner.vertexData[s.offset + 7] = s.life;
									break;
							}
							s.update(leftOverTime);
						}
					}
					this.spawnAccumulator -= this.SPAWN_INTERVAL;
				}
				this.lastX = x;
				this.lastY = y;
			}
		}
		else
		{
			// Releasing the touch drops unspent time and restores the sentinel, so the next press
			// does not interpolate from the old point.
			this.spawnAccumulator = 0;
			this.lastX = -100;
		}
		if(this.liveCount > 0)
		{
			ArrayUtils.setFloat4(this.vertexParams, this.host.aspectMin, this.host.aspectMax, 0.5f, 0.5f);
			ArrayUtils.setFloat4(this.pixelParams, 1.5f, 0.5f, 1.3f, 1.0f);
			this.host.engine.setBlendMode(2);
			this.arrayUniform.offset = 0;
			this.program.useProgram();
			for(int i = 0; i < this.program.attributeCount; i++)
			{
				final ShaderAttribute a = this.program.attributes[i];
				this.vertexBuffer.position(a.offset);
				GLES20.glVertexAttribPointer(a.location, a.count, a.type, a.normalized, this.vertexStride, this.vertexBuffer);
				GLES20.glEnableVertexAttribArray(a.location);
			}
			// draw in batches that fit the uniform array, advancing its offset after each batch
			for(int j = 0, k = this.count; j < k;)
			{
				int batchRows = this.rowsPerBatch;
				if(batchRows > k - j)
				{
					batchRows = k - j;
				}
				{
					final int batchEnd = j + batchRows;
					// Updating just before the upload means particles that expire here are already
					// parked in the slice being sent.
					for(int i = j; i < batchEnd; i++)
					{
						final GlowParticle p = this.particles[i];
						if(p.active)
						{
							p.update(this.frameTimeF);
						}
					}
					this.program.applyUniform(this.arrayUniform);
					this.indexBuffer.position(0);
					// Every quad of the batch is drawn, live or not; parked slots carry size 0.
					GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesPerQuad * batchRows, GLES20.GL_UNSIGNED_BYTE, this.indexBuffer);
					j += batchRows;
					// With 120 particles at 60 per batch, the two batches start at offsets 0 and
					// 480 floats.
					this.arrayUniform.offset += this.rowsPerBatch * this.stride;
				}
			}
		}
	}
	
	@Override
	public final void release()
	{
		// draw relies on everything released here, so setup must run again before the next draw.
		this.host.engine.shaderCache.deleteProgram(this.program);
		this.program = null;
		this.host.engine.textureCache.releaseTexture(this.glowTexture);
		this.glowTexture = null;
		this.vertexBuffer = null;
		this.floatVertices = null;
		this.shortIndices = null;
		this.indexBuffer = null;
	}
	
	/**
	 * Look of new spawns, compared against GlowParticle's constants; 2 is PARTICLE_FLOWER_TINY.
	 */
	public int					type				= 2;
	int							cursor				= -1;
	int							vertexStride;
	int							verticesPerQuad;
	int							indicesPerQuad;
	int							quadCount;
	int							spawnTick			= 0;
	final int					SPAWN_INTERVAL		= 8;
	int							spawnAccumulator	= 0;
	ByteBuffer					vertexBuffer;
	FloatBuffer					floatVertices;
	ShortBuffer					shortIndices;
	ByteBuffer					indexBuffer;
	float						lastX				= -100;
	float						lastY;
	int							frameTime;
	float						frameTimeF;
	SceneRenderer				host;
	FlowerScene					config;
	int							emitWidth			= 400;
	int							emitHeight			= 250;
	int							maxAlpha			= 255;
	float						offsetX				= 0;
	float						offsetY				= 0;
	int							maxParticles		= 10000;
	int							spawnOffset			= 0;
	GlProgram				program;
	ShaderUniform				arrayUniform;
	Texture						glowTexture;
	Color						color				= new Color();
	float						hue					= 0.0f;
	float[]						vertexParams		= new float[4];
	float[]						pixelParams			= new float[4];
	float[]						vertexData			= null;
	GlowParticle[]				particles			= null;
}
