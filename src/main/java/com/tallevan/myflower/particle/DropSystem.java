/*
 * Draws a fixed field of rain drops as batched quads whose per-drop data sits in one float array
 * uploaded as a shader uniform. setup() sizes that array, builds a shared quad vertex buffer and a
 * byte index buffer, loads the texture and program, then calls prepareDrops() to place every drop
 * from the configured seed. draw() rebuilds the field when the seed changes, derives how many
 * drops show from the drop-count setting, and issues one indexed draw per batch of rowsPerBatch
 * drops, moving the uniform's offset between batches. setup() must run before draw(); release()
 * hands the program and texture back.
 */
package com.tallevan.myflower.particle;

import android.opengl.GLES20;
import android.util.Log;

import com.renroza.ShaderAttribute;
import com.renroza.GlProgram;
import com.renroza.ShaderUniform;
import com.renroza.Texture;
import com.telrezo.tools.SphereSampler;
import com.tallevan.myflower.AppConfig;
import com.tallevan.myflower.ArrayUtils;
import com.tallevan.myflower.FlowerScene;
import com.tallevan.myflower.R;
import com.tallevan.myflower.SceneRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class DropSystem extends ParticleBatchBase {

	SceneRenderer 					host;
	FlowerScene	 					state;
	Texture 						texture;
	GlProgram 					program;
	ShaderUniform 					texSampler;
	ShaderUniform					arrayUniform;
	ByteBuffer 						vertexBytes;
	FloatBuffer 					vertexFloats;
	ShortBuffer 					indexShorts;
	ByteBuffer						indexBytes;
	int 							quadCount;
	int 							vertexStride;
	int								verticesPerQuad;
	int								indicesPerQuad;
	/**
	 * Serves as the count of claimed slots in prepareDrops() and, in draw(), as the index cutoff
	 * above which drops are hidden.
	 */
	int								visibleCount = 60;
	float 							scale = 1.00f;
	/**
	 * Round-robin slot cursor; starting at -1 makes the first claim land on slot 0.
	 */
	int 							nextIndex = -1;
	int 							frameTime;
	float							frameTimeF;
	/**
	 * Seed the current layout was built from; draw() compares it with the configured seed to
	 * decide on a rebuild.
	 */
	int								seedUsed;

	float							vertParams[] = new float[4];
	float							pars0[] = new float[4];
	float							pars2[] = new float[4];
	
	/**
	 * Eight floats per drop: x, y, x and y velocity, then 1/8, a multiple of 1/8, and the sine and
	 * cosine of a zero angle.
	 */
	float							arrayData[] = null;
	Drop							drops[] = null;
	
	
	public DropSystem(SceneRenderer host) {
		super();
		
		this.host = host;
		state = this.host.flowerScene;
	}
	
	
	/**
	 * Frees every drop and parks it at x = -10000 with zero x velocity; zeroing visibleCount lets
	 * prepareDrops() claim all slots again.
	 */
	private void resetDrops() {
		for (Drop drop : drops) {
			drop.active = false;
			drop.owner.arrayData[drop.offset] = -10000;
			drop.owner.arrayData[drop.offset + 2] = 0.00f;
		}
		
		visibleCount = 0;
	}
	
	private void prepareDrops() {
		Log.e("PrtDrops", "prepareDrops() >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		resetDrops();
		// Every position and speed below comes from this generator in a fixed order, so the same
		// seed rebuilds the same layout.
		SphereSampler.random.setSeed(AppConfig.instance.current.dropSeed);
		
		for (int item = 0; item < count; ++item) {
			boolean collided;
			float px, py;
			
			// pick positions until one is far enough from all earlier drops
			do {
				collided = false;
				px = 2 * SphereSampler.random.nextFloat() - 1;
				py = 2 * SphereSampler.random.nextFloat() - 1;
			
				for (int next = 0; next < item; ++next) {
					Drop drop = drops[next];
					
					float dx = (px - drop.posX);
					float dy = (py - drop.posY);
					// 0.01890625 is 0.1375 squared, so drop centres end at least 0.1375 apart;
					// comparing squares avoids a square root.
					float minSqr = 0.01890625f;
					
					if (dx * dx  +  dy * dy < minSqr) {
						collided = true;
						break;
					}
				}
			}
			while (collided);
			
			
			Drop drop;
				
			// With every slot free after resetDrops(), the cursor moves once per item and wraps
			// once per pass of count items, so each pass fills slots 0, 1, 2... in order and ends
			// at count - 1; that order is what lets the spacing check above test drops[0..item-1].
			if (visibleCount < drops.length) {
				do {
					if (++nextIndex >= drops.length)
						nextIndex = 0;
					
					drop = drops[nextIndex];
				} while (drop.active);
			
				++visibleCount;
				drop.active = true;
			}
			else {
				drop = null;
			}
			
			drop.posX = px;
			drop.posY = py;
			
			drop.owner.arrayData[drop.offset] = drop.posX;
			drop.owner.arrayData[drop.offset + 1] = drop.posY;
			
			
			// avgSpeed lies in [0.9, 1.5); x is trimmed by up to 0.3 and y by up to 0.1, then
			// scaled by 1/16, e.g. avg 1.2 with both draws 0.5 gives velX 0.065625 and velY
			// 0.071875.
			float avgSpeed = 0.9f + (SphereSampler.random.nextFloat() + SphereSampler.random.nextFloat()) * 0.3f;
			
			drop.velX = (avgSpeed - 0.3f * SphereSampler.random.nextFloat()) * 0.0625f;
			drop.velY = (avgSpeed - 0.1f * SphereSampler.random.nextFloat()) * 0.0625f;
			
			// The low bit of a random int halves the speed of about half the drops.
			if ((SphereSampler.random.nextInt() & 1) == 0) {
				drop.velX *= 0.5f;
				drop.velY *= 0.5f;
			}
			
			
			drop.owner.arrayData[drop.offset + 2] = drop.velX * drop.owner.scale;
			drop.owner.arrayData[drop.offset + 3] = drop.velY * drop.owner.scale;
			
			drop.owner.arrayData[drop.offset + 4] = 1.0f / 8.0f;
			// The low three bits choose one of the eight values 0, 1/8, ..., 7/8.
			drop.owner.arrayData[drop.offset + 5] = (SphereSampler.random.nextInt() & 7) * 1.0f / 8.0f;
			
			drop.owner.arrayData[drop.offset + 6] = (float)Math.sin(0.00f);
			drop.owner.arrayData[drop.offset + 7] = (float)Math.cos(0.00f);
		}
		
		seedUsed = AppConfig.instance.current.dropSeed;
		Log.e("PrtDrops", "prepareDrops() <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
	}


	@Override
	public final void release() {
		host.engine.shaderCache.deleteProgram(program);
		program = null;
		
		host.engine.textureCache.releaseTexture(texture);
		texture = null;
		
		vertexBytes = null;
		vertexFloats = null;
		indexShorts = null;
		indexBytes = null;
	}


	@Override
	public final void setup(int layer) {
		// 120 drops at two vec4 rows each give a stride of 8 floats and 60 drops per batch, so
		// draw() issues two batches.
		count = 120;
		capacity = 120;
		vec4sPerParticle = 2;
		
		stride = vec4sPerParticle * 4;
		rowsPerBatch = capacity / vec4sPerParticle;
		// count*stride floats hold the drops; the extra capacity*4 keeps a window of capacity
		// vec4s from any batch offset inside the array, e.g. the second batch at float 480 reads
		// through float 959 of 1440.
		arrayData = new float[count * stride + capacity * 4];
		
		drops = new Drop[count];
		for (int index = 0; index < drops.length; ++index)
			drops[index] = new Drop(this, index);

		
		resetDrops();
		
		
		quadCount = rowsPerBatch;
		vertexStride = 20;
		verticesPerQuad = 4;
		indicesPerQuad = 6;
		// One quad per batch slot: 4 vertices of 20 bytes, a float4 position followed by two
		// shorts at byte 16.
		vertexBytes = ByteBuffer.allocateDirect(verticesPerQuad * quadCount * vertexStride).order(ByteOrder.nativeOrder());
		vertexFloats = vertexBytes.asFloatBuffer();
		// Short view over the same bytes, used to overwrite each vertex's fifth float with two row
		// indices.
		indexShorts = vertexBytes.asShortBuffer(); 
		
		float baseQuad[] = {-1, -1, 0, 1, 0,     1, -1, 1, 1, 0,     1, 1, 1, 0, 0,     -1, 1, 0, 0, 0 };
		vertexFloats.position(0);
		
		for (int q = 0; q < quadCount; ++q) {				
			vertexFloats.put(baseQuad);
				
			for (int v = 0; v < verticesPerQuad; ++v) {
				// Each vertex spans 10 shorts and each quad 40, and +8 reaches byte 16, e.g. quad
				// 1 vertex 2 writes from short 68.
				indexShorts.position(v * (vertexStride >> 1) + q * 4 * (vertexStride >> 1) + 8);
					
				// Quad q reads rows 2q and 2q+1, which relative to the batch offset are the two
				// rows of drop base + q.
				indexShorts.put((short)((q * vec4sPerParticle)));
				indexShorts.put((short)(q * vec4sPerParticle + 1));
			}
		}
		
		// Index values reach 59*4 + 3 = 239; the byte cast turns values above 127 negative, but
		// GL_UNSIGNED_BYTE reads the bits back as 0..255, so all 60 quads fit.
		indexBytes = ByteBuffer.allocateDirect(indicesPerQuad * quadCount).order(ByteOrder.nativeOrder());
		int indices[] = new int[]{0, 1, 2,  0, 2, 3};
		
		for (int q = 0; q < quadCount; ++q) {
			int qOffset = q * verticesPerQuad;
			
			for (int i = 0; i < indices.length; ++i) {
				indexBytes.put((byte)(qOffset + indices[i]));
			}
		}
		
		texture = host.engine.textureCache.createDdsTexture(15, R.drawable.drops_argb);
		texture.loadToGl();
		
		
		program = host.engine.shaderCache.createShader("prt_drops", R.raw.prt_drops_vs, R.raw.prt_drops_fs);
		
		program.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);
		// aInd reads the two shorts written at byte 16; aPos reads the four floats before them.
		program.addAttribute("aInd", GLES20.GL_UNSIGNED_SHORT, 2, 16, false);
		
		texSampler = program.registerTexture(texture, "sTex0", 0);
		
		// The post-process full texture is bound as a second sampler on unit 1.
		program.registerTexture(host.postProcess.fullTexture, "sTex1", 1);
		
		program.registerUniform("uVPars0", 4, 1, vertParams);
		program.registerUniform("uPars0", 4, 1, pars0);
		program.registerUniform("uPars2", 4, 1, pars2);
		
		arrayUniform = program.createUniform("uArray", capacity, arrayData);
		
		// Placement runs last because it writes into drops and arrayData built above.
		prepareDrops();
	}



	@Override
	public final void draw() {
		// The layout is rebuilt only when the configured seed differs from the one last used.
		if (seedUsed != AppConfig.instance.current.dropSeed)
			prepareDrops();
		
		frameTime = host.engine.scaledMs;
		frameTimeF = frameTime;
		
		if (visibleCount > 0) {
			// Maps dropCount through a 1.6 power onto 10..count drops, rounded: 0 gives 10, 1
			// gives 120, and 0.5 gives int(110*0.330 + 0.5) = 36, plus 10 = 46.
			visibleCount = (int)(0.50f +  (float)(count - 10) * (float)Math.pow(AppConfig.instance.current.dropCount, 1.60f)) + 10;
			
			// A dropSize of 0 gives half scale; each unit adds one more.
			float dropScale = 1.00f * (0.50f +  AppConfig.instance.current.dropSize);
			
			ArrayUtils.setFloat4(vertParams, host.aspectMin * dropScale, host.aspectMax * dropScale, 0, 0);
			ArrayUtils.setFloat4(pars0, -0.5f, 0.5f, 1.30f, 0);
			ArrayUtils.copyFloats(pars2, host.postProcess.getTintColor());

			// Each frame restarts the upload window at the first drop.
			arrayUniform.offset = 0;
			program.useProgram();
			
			// All batches share one vertex buffer, so attributes are bound once per frame.
			for (int index = 0; index < program.attributeCount; ++index) {
				ShaderAttribute attribute = program.attributes[index];
				
				vertexBytes.position(attribute.offset);
				GLES20.glVertexAttribPointer(attribute.location, attribute.count, attribute.type, attribute.normalized, vertexStride, vertexBytes);
				GLES20.glEnableVertexAttribArray(attribute.location);
			}
			
			for (int base = 0; base < count; base += rowsPerBatch) {
				int drawCount = rowsPerBatch;
				
				// Clamps the last batch when count is not a multiple of rowsPerBatch.
				if (drawCount > count - base) {
					drawCount = count - base;
				}
				
				int next = base + drawCount;
				
				
				for (int index = base; index < next; ++index) {
					Drop drop = drops[index];
					
					
					// drops beyond the visible count are moved off screen
					if (drop.index >= drop.owner.visibleCount)
						drop.owner.arrayData[drop.offset] = -1000.0f;
					else
						drop.owner.arrayData[drop.offset] = drop.posX;
				}
				
				GlProgram.applyUniform(arrayUniform);
				
				indexBytes.position(0);
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, indicesPerQuad * drawCount, GLES20.GL_UNSIGNED_BYTE, indexBytes);
				
				// Moving by rowsPerBatch*stride floats (480 here) makes quad q of the next batch
				// read drop base + q.
				arrayUniform.offset += rowsPerBatch * stride;
			}
		}
	}
}
