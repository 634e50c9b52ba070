/*
 * Emits leaf particles along a held touch path and draws them in batches through a shared quad
 * mesh, with 12 floats per particle and three motion styles chosen by type. setup builds a pool of
 * 120 LeafParticle objects, the mesh, the texture and the shader. draw spawns at intervals of 20
 * or 30 time units while the touch is held, then updates and uploads 40 particles per batch.
 * LeafParticle writes position, size, rotation terms and life into vertexData and decrements
 * liveCount on expiry, so both classes share that array and counter.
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

public final class LeafEmitter extends ParticleBatchBase
{
	@Override
	public final void setup(final int emitterSlot)
	{
		this.count = 120;
		this.capacity = 120;
		this.vec4sPerParticle = 3;
		this.stride = this.vec4sPerParticle * 4;
		// Three vec4s per particle leave room for 120 / 3 = 40 particles per batch, and stride is
		// 12 floats.
		this.rowsPerBatch = this.capacity / this.vec4sPerParticle;
		// The array holds 120 * 12 = 1440 floats of particle data plus 480 more, 1920 in all.
		this.vertexData = new float[this.count * this.stride + this.capacity * 4];
		this.particles = new LeafParticle[this.count];
		for(int i = 0; i < this.particles.length; i++)
		{
			this.particles[i] = new LeafParticle(this, i * this.stride);
		}
		for(final LeafParticle p : this.particles)
		{
			p.deactivate();
		}
		this.liveCount = 0;
		// The mesh holds 40 quads, reused for each of the three batches with only the uniform
		// offset changing.
		this.quadCount = this.rowsPerBatch;
		this.vertexStride = 20;
		this.verticesPerQuad = 4;
		this.indicesPerQuad = 6;
		this.vertexBuffer = ByteBuffer.allocateDirect(this.verticesPerQuad * this.quadCount * this.vertexStride).order(ByteOrder.nativeOrder());
		this.floatVertices = this.vertexBuffer.asFloatBuffer();
		this.shortIndices = this.vertexBuffer.asShortBuffer();
		// The per-vertex layout is four floats followed by a zero slot that the two shorts below
		// overwrite, so the floats must be written first.
		final float[] quadVertices = {-1.0f, -1.0f, 0.0f, 1.0f, 0.0f, 1.0f, -1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, -1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
		this.floatVertices.position(0);
		for(int i = 0; i < this.quadCount; i++)
		{
			this.floatVertices.put(quadVertices);
			// the two shorts after each vertex's four floats index the particle's slots in the uniform array
			for(int j = 0; j < this.verticesPerQuad; j++)
			{
				this.shortIndices.position((this.vertexStride >> 1) * (i * this.verticesPerQuad + j) + 8);
				// Quad i reads uArray rows 3i and 3i+1 of the current batch.
				this.shortIndices.put((short) (this.vec4sPerParticle * i));
				this.shortIndices.put((short) (this.vec4sPerParticle * i + 1));
			}
		}
		// 40 quads need 240 byte indices, and the highest vertex index is 159.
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
		this.leafTexture = this.host.engine.textureCache.createDdsTexture(15, R.drawable.prt_leaves);
		this.leafTexture.loadToGl();
		this.program = this.host.engine.shaderCache.createShader("prt_leaves", R.raw.prt_leaves_vs, R.raw.prt_leaves_fs);
		this.program.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);
		this.program.addAttribute("aInd", GLES20.GL_UNSIGNED_SHORT, 2, 16, false);
		this.program.registerTexture(this.leafTexture, "sTex0", 0);
		this.program.registerUniform("uVPars0", 4, 1, this.vertexParams);
		this.program.registerUniform("uPars0", 4, 1, this.pixelParams);
		// uPars2 carries the tint that draw copies in each frame.
		this.program.registerUniform("uPars2", 4, 1, this.pixelParams2);
		this.arrayUniform = this.program.createUniform("uArray", this.capacity, this.vertexData);
	}
	
	public LeafEmitter(final SceneRenderer host)
	{
		super();
		this.initialized = false;
		this.color = new Color();
		this.windTime = 0.0f;
		this.spawnAccumulator = 0;
		this.vertexParams = new float[4];
		this.pixelParams = new float[4];
		this.pixelParams2 = new float[4];
		this.vertexData = null;
		this.particles = null;
		this.host = host;
		this.config = this.host.flowerScene;
	}
	
	@Override
	public final void draw()
	{
		this.frameTime = this.host.engine.scaledMs;
		this.frameTimeF = this.frameTime;
		if(TouchTracker.instance.primaryDown)
		{
			final int intervalTime;
			// Types 0 and 1 spawn every 20 time units; any other type spawns every 30.
			switch(this.type)
			{
				case 0:
					intervalTime = 20;
					break;
				case 1:
					intervalTime = 20;
					break;
				default:
					intervalTime = 30;
					break;
			}
			final float x = TouchTracker.instance.lastX;
			final float y = TouchTracker.instance.lastY;
			if(this.lastX < -99.0f)
			{
				this.lastX = x;
				this.lastY = y;
			}
			// the first touched frame only records the position
			if(this.initialized)
			{
				this.spawnAccumulator += this.frameTime;
				// dx and dy point from the current touch to the previous one and stay fixed for
				// all spawns in this frame.
				final float dx = this.lastX - x;
				final float dy = this.lastY - y;
				final float oneOverDelta = 1.0f / this.frameTimeF;
				// emit at fixed time steps, interpolated along the touch path since the last frame
				while(this.spawnAccumulator > intervalTime)
				{
					// With frameTime 16 and interval 20, frames leave the accumulator at 16, then
					// 32; that second frame spawns once at interp 2.0 and keeps 12.
					final float interp = this.spawnAccumulator * oneOverDelta;
					final float gx = interp * dx + x;
					final float gy = y + interp * dy;
					{
						LeafParticle s = null;
						// The search runs only while a slot is free, so it ends; cursor continues
						// round-robin from the last slot used.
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
							final float negDy = -dy;
							// age is the whole unspent time, passed to update so the new leaf
							// starts already partly grown and aged.
							final int age = this.spawnAccumulator;
							s.type = s.owner.type;
							// The mapping is the same pixel-to-quad-space one as in GlowEmitter,
							// with y negated; type 0 uses the result as its orbit origin.
							s.posX = gx * 2.0f * s.owner.host.engine.invWidth - 1.0f;
							s.posY = -2.0f * gy * s.owner.host.engine.invHeight + 1.0f;
							Vector3 dir = SphereSampler.nextPoint();
							switch(s.type)
							{
								// Slow random drift that LeafParticle then eases toward a fall.
								case 2:
									s.velocityX = dir.x * 0.0003f * s.owner.host.aspectMin;
									s.velocityY = dir.y * 0.0003f * s.owner.host.aspectMax;
									s.angularSpeed = 0.006f * (SphereSampler.random.nextFloat() - 0.5f);
									s.rotationSpeed = 0.006f * (SphereSampler.random.nextFloat() - 0.5f);
									s.life = 2.0f + 1.0f * SphereSampler.random.nextFloat();
									break;
								case 1:
								{
									// push along the direction of the touch movement
									final float imod = 1.0f / (float) Math.sqrt(dx * dx + negDy * negDy + 0.0001f);
									// imod normalises (dx, -dy): for dx 3 and -dy 4 it is about
									// 0.2, adding 0.00096 and 0.00128 before aspect scaling. The
									// 0.0001 keeps the root above zero when the touch did not
									// move.
									s.velocityX = (dir.x * 0.0007f + dx * imod * 0.0016f) * s.owner.host.aspectMin;
									s.velocityY = (dir.y * 0.0007f + imod * negDy * 0.0016f) * s.owner.host.aspectMax;
									s.angularSpeed = 0.007f * (SphereSampler.random.nextFloat() - 0.5f);
									s.rotationSpeed = 0.007f * (SphereSampler.random.nextFloat() - 0.5f);
									s.life = 2.0f + 1.0f * SphereSampler.random.nextFloat();
									break;
								}
								case 0:
								{
									s.originX = s.posX;
									s.originY = s.posY;
									// The phase starts anywhere on the circle, and both radii fall
									// in 0.1..0.22.
									s.phase = 6.283185f * SphereSampler.random.nextFloat();
									s.phaseSpeed = 0.001f + 0.002f * SphereSampler.random.nextFloat();
									s.radiusX = 0.1f + 0.12f * SphereSampler.random.nextFloat();
									s.radiusY = 0.1f + 0.12f * SphereSampler.random.nextFloat();
									// Bit 0 halves one radius, and bits 1 and 2 flip the signs of
									// radiusX and radiusY; seed 6 (binary 110) halves radiusX and
									// flips neither.
									final int seed = SphereSampler.random.nextInt();
									if((seed & 0x1) == 0x0)
									{
										s.radiusX *= 0.5f;
									}
									else
									{
										s.radiusY *= 0.5f;
									}
									if((seed & 0x2) == 0x0)
									{
										s.radiusX = -s.radiusX;
									}
									if((seed & 0x4) == 0x0)
									{
										s.radiusY = -s.radiusY;
									}
									s.velocityX = dir.x * 0.0003f * s.owner.host.aspectMin;
									s.velocityY = dir.y * 0.0003f * s.owner.host.aspectMax;
									s.angularSpeed = 0.008f * (SphereSampler.random.nextFloat() - 0.5f);
									s.rotationSpeed = 0.002f * (SphereSampler.random.nextFloat() - 0.5f);
									s.life = 2.0f + 1.0f * SphereSampler.random.nextFloat();
									break;
								}
							}
							s.size = 0;
							// Every leaf starts at size 0 and grows toward a maxSize of
							// 0.05..0.12; rotation starts within ±10 degrees, since 0.349 rad is
							// 20 degrees.
							s.maxSize = 0.05f + 0.07f * SphereSampler.random.nextFloat();
							s.opacity = 0.5f;
							s.angle = 6.283185f * SphereSampler.random.nextFloat();
							s.rotation = 0.34906584f * (SphereSampler.random.nextFloat() - 0.5f);
							// Hue 20..120 and saturation and value 50..100 go to setFromHsv in the
							// shared scratch color, which is then copied to slots 4-6.
							Color.setFromHsv(20.0f + 100.0f * SphereSampler.random.nextFloat(), 50.0f + 50.0f * SphereSampler.random.nextFloat(), 50.0f + 50.0f * SphereSampler.random.nextFloat(), s.owner.color);
							s.owner.vertexData[s.offset + 4] = s.owner.color.rgba[0];
							s.owner.vertexData[s.offset + 5] = s.owner.color.rgba[1];
							s.owner.vertexData[s.offset + 6] = s.owner.color.rgba[2];
							// Slots 10 and 11 are set only at spawn; LeafParticle.update never
							// writes them.
							s.owner.vertexData[s.offset + 10] = 1;
							s.owner.vertexData[s.offset + 11] = 0;
							s.update(age);
						}
					}
					this.spawnAccumulator -= intervalTime;
				}
			}
			else
			{
				this.initialized = true;
			}
			this.lastX = x;
			this.lastY = y;
		}
		else
		{
			this.spawnAccumulator = 0;
			this.lastX = -100;
			// Releasing the touch clears unspent time, the path start and initialized, so the next
			// press again skips spawning on its first frame.
			this.initialized = false;
		}
		if(this.liveCount > 0)
		{
			ArrayUtils.setFloat4(this.vertexParams, this.host.aspectMin, this.host.aspectMax, 0.0f, 0.0f);
			ArrayUtils.setFloat4(this.pixelParams, 3.0f, 0.5f, 1.3f, 0.0f);
			ArrayUtils.copyFloats(this.pixelParams2, this.host.postProcess.getTintColor());
			this.host.engine.setBlendMode(1);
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
				// With 40 per batch, particles 0-39, 40-79 and 80-119 draw at arrayUniform.offset 0, 480
				// and 960.
				int batchRows = this.rowsPerBatch;
				if(batchRows > k - j)
				{
					batchRows = k - j;
				}
				{
					final int batchEnd = j + batchRows;
					// Each particle is updated just before its batch uploads, so leaves that
					// expire here are already parked in the slice.
					for(int i = j; i < batchEnd; i++)
					{
						final LeafParticle p = this.particles[i];
						if(p.active)
						{
							p.update(this.frameTimeF);
						}
					}
					this.program.applyUniform(this.arrayUniform);
					this.indexBuffer.position(0);
					GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indicesPerQuad * batchRows, GLES20.GL_UNSIGNED_BYTE, this.indexBuffer);
					j += batchRows;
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
		this.host.engine.textureCache.releaseTexture(this.leafTexture);
		this.leafTexture = null;
		this.vertexBuffer = null;
		this.floatVertices = null;
		this.shortIndices = null;
		this.indexBuffer = null;
	}
	
	public int				type			= 3;
	/**
	 * Last slot handed out; it starts at -1 so the first search begins at slot 0.
	 */
	int						cursor			= -1;
	int						vertexStride;
	int						verticesPerQuad;
	int						indicesPerQuad;
	int						quadCount;
	int						spawnTick		= 0;
	int						spawnWidth		= 400;
	int						spawnHeight		= 250;
	int						maxAlpha		= 255;
	float					offsetX			= 0;
	float					offsetY			= 0;
	int						maxParticles	= 10000;
	int						spawnOffset		= 0;
	boolean					initialized;
	ByteBuffer				vertexBuffer;
	FloatBuffer				floatVertices;
	ShortBuffer				shortIndices;
	ByteBuffer				indexBuffer;
	Color					color;
	float					lastX;
	float					lastY;
	int						frameTime;
	float					frameTimeF;
	float					windTime;
	int						spawnAccumulator;
	SceneRenderer			host;
	FlowerScene				config;
	GlProgram			program;
	ShaderUniform			arrayUniform;
	float[]					vertexParams;
	float[]					pixelParams;
	float[]					pixelParams2;
	float[]					vertexData;
	Texture					leafTexture;
	LeafParticle[]			particles;
}
