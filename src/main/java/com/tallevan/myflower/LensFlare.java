/*
 * Builds three lens-flare meshes of textured quads on the CPU and draws one of them per call with
 * its own shader. init fills shared staging arrays through addQuad and addVertex, then copies each
 * batch into a Mesh with buildMesh. It then loads the flare texture and shader and registers three
 * uniform arrays. render refreshes those arrays from the flower scene's yaw and pitch and the
 * caller's ratios, points the shader attributes at the chosen mesh and draws it. init must run
 * before render, and release drops the texture, program and meshes.
 */
package com.tallevan.myflower;

import android.opengl.GLES20;
import android.util.Log;

import com.app.render.Mesh;
import com.app.render.RenderManager;
import com.dalmeren.math.Color;
import com.dalmeren.math.Vector4;
import com.telrezo.tools.SphereSampler;
import com.renroza.ShaderAttribute;
import com.renroza.ShaderManager;
import com.renroza.GlProgram;
import com.renroza.Texture;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class LensFlare
{
	/**
	 * Vertex capacity of the staging arrays, set to 300 in init.
	 */
	int capacity;
	/**
	 * Next free vertex slot; addVertex advances it, and init resets it to 0 before each mesh, so
	 * at build time it is that mesh's vertex count.
	 */
	int count;
	GlProgram program;

	public LensFlare(SceneRenderer scene)
	{
		// The scene supplies yaw, pitch and load state to render; graphics supplies the blend
		// mode, viewport size and caches.
		this.scene=scene;
		this.graphics=this.scene.engine;
	}

	SceneRenderer scene;
	RenderManager graphics;

	Texture texture;
	/**
	 * Uniform storage registered in init; render writes into these same arrays each frame instead
	 * of replacing them.
	 */
	float[] vParams0=new float[4];
	float[] vParams1=new float[4];
	float[] vParams2=new float[4];
	/**
	 * One mesh per flare variant, chosen by render's mId, so mId must be 0, 1 or 2.
	 */
	Mesh[] meshes=new Mesh[3];
	float depth=0.0f;

	/**
	 * Appends one vertex at slot count. The color keeps the low 7 bits of each RGB byte, and its
	 * top byte becomes 0x7f when additive is set and 0 otherwise; for example 0x112233 with
	 * additive becomes 0x7f112233.
	 */
	private void addVertex(float x, float y, float u, float v, int color)
	{
		positions[count*3]=x;
		positions[count*3+1]=y;
		positions[count*3+2]=depth;
		texCoords[count*2]=u;
		texCoords[count*2+1]=v;
		colors[count]=(additive?0x7f000000:0)|(color&0x7f7f7f);
		count++;
	}

	float[] positions=null;
	float[] texCoords=null;
	int[] colors=null;

	float baseScale=0.25f;
	float intensity=1.0f;

	/**
	 * Aspect correction set by render; in each branch one of the two stays 1.0.
	 */
	float scaleX=1.0f;
	float scaleY=1.0f;
	/**
	 * Added to every quad corner by addQuad; init sets them only for part of mesh 1.
	 */
	float offsetX=0.0f;
	float offsetY=0.0f;
	boolean additive=false;
	float phase=0.0f;

	float cellWidth=0.125f;
	float cellHeight=0.125f;

	/**
	 * Four floats per quad index (u0, v0, u1, v1), ten entries, so qIndex runs 0 to 9. Index 1,
	 * for example, spans u from 0 to 0.25 and v from 0.25 to 0.
	 */
	float[] cellUvs={cellWidth*4,cellHeight*4,12*cellWidth,-4*cellHeight,cellWidth*4,8*cellHeight,12*cellWidth,cellHeight*4,
						 cellWidth*0,cellHeight*2,cellWidth*2,cellHeight*0,cellWidth*2,cellHeight*2,cellWidth*4,cellHeight*0,
						 cellWidth*0,cellHeight*4,cellWidth*1,cellHeight*2,cellWidth*2,cellHeight*4,cellWidth*4,cellHeight*2,
						 cellWidth*0,cellHeight*6,cellWidth*2,cellHeight*4,cellWidth*2,cellHeight*6,cellWidth*4,cellHeight*4,
						 -2*cellWidth,10*cellHeight,cellWidth*2,cellHeight*6,cellWidth*2,cellHeight*8,cellWidth*4,cellHeight*6};


	/**
	 * Emits one quad as two triangles (six vertices) centred on (offsetX, offsetY) at depth z. x
	 * is the half-width and x*y the half-height, so addQuad(0, 1.0f, 2, 1, c) spans -2..2 on both
	 * axes. The color is halved first: 0x667788 becomes 0x333BC4, which addVertex masks to
	 * 0x333B44.
	 */
	private void addQuad(int qIndex, float z, float x, float y, int color)
	{
		color>>=1;

		this.depth=z;
		float hx=x+offsetX;
		float hy=x*y+offsetY;
		float hux=-x+offsetX;
		float huy=-x*y+offsetY;


		// The corners run (-,-), (+,-), (+,+) and then (-,-), (+,+), (-,+); u0/v0 pair with the
		// negative side and u1/v1 with the positive side.
		addVertex(hux,huy,cellUvs[qIndex*4],cellUvs[qIndex*4+1],color);
		addVertex(hx,huy,cellUvs[qIndex*4+2],cellUvs[qIndex*4+1],color);
		addVertex(hx,hy,cellUvs[qIndex*4+2],cellUvs[qIndex*4+3],color);
		addVertex(hux,huy,cellUvs[qIndex*4],cellUvs[qIndex*4+1],color);
		addVertex(hx,hy,cellUvs[qIndex*4+2],cellUvs[qIndex*4+3],color);
		addVertex(hux,hy,cellUvs[qIndex*4],cellUvs[qIndex*4+3],color);

	}

	/**
	 * Copies the staged vertices into a new interleaved Mesh, stepping floatsPerVertex floats per
	 * vertex. Positions go to offsets 0..2 and texture coordinates to 3..4. Each copy stops at the
	 * smaller of the staging capacity and mesh.vertexCount.
	 */
	private Mesh buildMesh()
	{
		Mesh mesh=new Mesh((byte)0);
		mesh.allocate(this.count, 0);

		// positions go to offset 0 of each interleaved vertex
		float[] positions=this.positions;
		// Without a float view the copy is skipped and only an error is logged.
		if(mesh.floatView!=null)
		{
			int n=positions.length/3;
			if(mesh.vertexCount<n) n=mesh.vertexCount;
			int dst=0;
			int src=0;
			for(int i=0 ; i<n ; i++)
			{
				mesh.floatView.put(dst, positions[src]);
				mesh.floatView.put(dst+1, positions[src+1]);
				mesh.floatView.put(dst+2, positions[src+2]);
				dst+=mesh.floatsPerVertex;
				src+=3;
			}
		}
		else
		{
			Log.e("Mesh", "!!! vertex buffer not  initialized !!!");
		}

		// texture coordinates go to offset 3 of each interleaved vertex
		float[] texCoords=this.texCoords;
		if(mesh.floatView!=null)
		{
			int n=texCoords.length/2;
			if(mesh.vertexCount<n) n=mesh.vertexCount;
			int dst=3;
			int src=0;
			for(int i=0 ; i<n ; i++)
			{
				mesh.floatView.put(dst, texCoords[src]);
				mesh.floatView.put(dst+1, texCoords[src+1]);
				dst+=mesh.floatsPerVertex;
				src+=2;
			}
		}
		else
		{
			Log.e("Mesh", "!!! vertex buffer not  initialized !!!");
		}

		mesh.setVertexValues(this.colors, false);


		return mesh;
	}

	/**
	 * Random sizes, depths and tints in the loops come from SphereSampler.random.
	 */
	public void init()
	{

		// 300 vertices hold 50 quads; the meshes below use 27, 35 and 27 quads (162, 210 and 162
		// vertices).
		this.capacity=300;
		this.positions=new float[this.capacity*3];
		this.texCoords=new float[this.capacity*2];
		this.colors=new int[this.capacity];
		this.count=0;

		this.additive=false;
		addQuad(0, 1.0f, 2, 1, 0x667788);
		this.additive=true;
		addQuad(0, 0.96f, 1.2f, 1, 0x224466);
		addQuad(1, -0.35f, 0.8f, 0.3f, 0x333B44);
		addQuad(1, -0.46f, 0.55f, 0.3f, 0x222A33);
		addQuad(1, -0.6f, 0.3f, 0.3f, 0x1A222B);
		addQuad(1, -0.65f, 0.3f, 0.3f, 0x1A222B);

		this.additive=false;
		addQuad(9, -0.42f, 0.4f, 1, 0x446677);
		addQuad(9, -0.75f, 0.08f, 1, 0x667788);
		addQuad(8, 0.44f, 0.5f, 1, 0x1A222B);
		addQuad(7, 0.3f, 0.3f, 1, 0x331108);
		addQuad(7, 0.32f, 0.28f, 1, 0x081133);

		// Sixteen small quads with random depth in [-0.2, 0.2) or [-0.15, 0.15) and a random tint
		// added to a base color.
		for(int i=0 ; i<8 ; i++)
		{
			addQuad(9, 0.4f*SphereSampler.random.nextFloat()-0.2f, 0.06f, 1,  0x203040+(SphereSampler.random.nextInt()&0x0F0F0F));
			addQuad(7, 0.3f*SphereSampler.random.nextFloat()-0.15f, 0.03f*SphereSampler.random.nextFloat()+0.06f, 1,  0x180808+(SphereSampler.random.nextInt()&0x070707));
		}
		this.meshes[0]=buildMesh();


		// Mesh 0 has been copied, so its staging data can be overwritten.
		this.count=0;

		this.additive=false;
		addQuad(9, 1.0f, 2, 1, 0x4477DD);
		addQuad(0, 1.0f, 1, 1, 0x445566);
		this.additive=true;
		addQuad(3, 0.42f, 0.16f, 0.6f, 0x664433);
		addQuad(3, 0.36f, 0.4f, 0.6f, 0x223B55);

		for(int i=0 ; i<8 ; i++)
		{
			this.additive=true;
			// Only the first quad of each iteration is shifted, by up to 0.1 on each axis.
			this.offsetX=0.1f*SphereSampler.random.nextFloat();
			this.offsetY=0.1f*SphereSampler.random.nextFloat();
			addQuad(4,  0.5f*SphereSampler.random.nextFloat()-0.25f,  0.04f, 2,  0x202020+(SphereSampler.random.nextInt()&0x0F0F0F));
			this.offsetX=0.0f;
			this.offsetY=0.0f;
			addQuad(4,  0.5f*SphereSampler.random.nextFloat()-0.25f,  0.06f, 2,  0x202830+(SphereSampler.random.nextInt()&0x0F0F0F));
			this.additive=false;
			addQuad(6,  0.5f*SphereSampler.random.nextFloat()-0.3f,  0.06f+0.08f*SphereSampler.random.nextFloat(), 1, 0x200810+(SphereSampler.random.nextInt()&0x0F0F0F));
		}
		// Clear the offsets so that all later quads are centred again.
		this.offsetX=0.0f;
		this.offsetY=0.0f;

		this.additive=false;
		addQuad(6,  -0.46f,  0.65f, 1, 0x222222);
		addQuad(6,  -0.40f,  0.24f, 1, 0x111133);
		addQuad(6,  -0.50f,  0.34f, 1, 0x113311);
		addQuad(6,  -0.60f,  0.26f, 1, 0x331111);


		this.additive=true;
		addQuad(1, -0.52f, 0.5f, 0.3f, 0x221180);
		addQuad(4,-0.64f,  0.20f,  2.4f, 0x55443C);
		addQuad(4,-0.36f,  0.06f,  4,  0x3C4455);


		this.meshes[1]=buildMesh();


		this.count=0;
		this.offsetX=0;
		this.offsetY=0.0f;

		this.additive=false;
		addQuad(0, 1.0f, 2, 1, 0x6688AA);
		this.additive=true;
		addQuad(4,  0.65f,  0.07f, 12,  0x404040);
		addQuad(6, 0.5f, 0.3f, 1, 0x081133);
		addQuad(6, 0.4f, 0.4f, 1, 0x082208);
		addQuad(6, 0.39f, 0.06f, 1, 0x080822);
		addQuad(6, 0.41f, 0.05f, 1, 0x220808);
		addQuad(6, 0.32f, 0.1f, 1, 0x083311);
		addQuad(2, 0.5f, 0.4f, 0.5f, 0x404040);

		for(int i=0 ; i<4 ; i++)
		{
			this.additive=true;
			addQuad(2, 0.07f+i*0.02f, 0.04f+i*0.002f, 1,  0x202040+(SphereSampler.random.nextInt()&0x070707));
			addQuad(2, -0.07f-0.02f*i, 0.04f+i*0.002f, 1,  0x402020+(SphereSampler.random.nextInt()&0x070707));
		}
		addQuad(6, 0.12f, 0.10f, 1,  0x181818);
		addQuad(6, -0.12f, 0.10f, 1,  0x181818);
		addQuad(2, -0.50f, 0.4f, 1,  0x404040);

		addQuad(6, -0.29f, 0.05f, 1,  0x220808);
		addQuad(6, -0.3f, 0.4f, 1,  0x0A180A);
		addQuad(6, -0.31f, 0.05f, 1,  0x220808);

		addQuad(3, -0.38f, 0.08f, 0.8f,  0x404050);
		addQuad(3, -0.40f, 0.20f, 0.8f,  0x404050);
		addQuad(2, -0.42f, 0.60f, 0.8f,  0x404050);


		addQuad(1, -0.27f, 0.6f, 0.2f,  0x300018);
		addQuad(1, -0.30f, 0.8f, 0.2f,  0x300018);


		this.meshes[2]=buildMesh();

		// The flare atlas that cellUvs addresses, uploaded to GL.
		this.texture=graphics.textureCache.createDdsTexture(268436747, R.drawable.lensflares_rgb);
		this.texture.loadToGl();

		this.program=graphics.shaderCache.createShaderWithDefines(
				"lensflare",
				R.raw.lensflare_vs,
				R.raw.lensflare_fs,
				FlowerRenderer.emptyString());

		// Attributes are bound once, using mesh 0. render reuses the program's offsets and stride
		// for all three meshes, which buildMesh creates in the same Mesh((byte)0) format.
		this.meshes[0].bindAttributes(program);
		this.program.registerTexture(this.texture,"sTex0",0);
		this.program.registerUniform("uVPars0",4,1,this.vParams0);
		this.program.registerUniform("uVPars1",4,1,this.vParams1);
		this.program.registerUniform("uVPars2",4,1,this.vParams2);

	}

	/**
	 * White, so uVPars1 carries magRatio unchanged on each color channel.
	 */
	final Color lightColor=new Color(1,1,1);

	/**
	 * mId picks the mesh. Inputs of 0 map magRatio and velRatio to 0.4 and 0.2, and inputs of 1
	 * map them to 2.8 and 1.8.
	 */
	public void render(int mId, float magRatio, float velRatio)
	{
		this.graphics.setBlendMode(2);
		// On a landscape viewport scaleX becomes invWidth*height and scaleY stays 1; on a portrait
		// or square viewport the roles swap.
		if(this.graphics.width>this.graphics.height)
		{
			this.scaleX=graphics.invWidth*graphics.height;
			this.scaleY=1.0f;
		}
		else
		{
			this.scaleX=1.0f;
			this.scaleY=graphics.invHeight*this.graphics.width;
		}
		this.phase+=0.05f;
		float v=0.80f+0.1f*(float)Math.sin(phase);
		float sx=(float)Math.sin(v);
		float sy=(float)Math.cos(v);
		// invertFlare flips the sign. With d=-1.2 and a yaw of 0.5, sx = 1.1 - 0.6 = 0.5.
		float d=-1.2f;
		if(MainApp.getInstance().invertFlare) d=1.2f;
		// Once the scene has loaded, the head angles drive the flare; before that, the smoothed
		// angles do.
		if(this.scene.hasLoaded)
		{
			sx=1.1f+d*this.scene.flowerScene.headYaw;
			sy=1.1f+d*this.scene.flowerScene.headPitch;
		}
		else
		{

			sx=1.1f+d*this.scene.flowerScene.smoothedYaw;
			sy=1.1f+d*this.scene.flowerScene.smoothedPitch;
		}

		Color c=lightColor;
		magRatio=0.4f+2.4f*magRatio;
		velRatio=0.2f+1.6f*velRatio;
		// Flare direction, scaled crosswise and normalised; the 0.000001 term keeps the division
		// finite at zero. With both scales 1 and sx=sy=1.1, the length is about 1.556 and both
		// components become about 0.707.
		float fsx=this.scaleY*sx;
		float fsy=this.scaleX*sy;
		float invL=1.0f/(float)Math.sqrt(fsx*fsx+fsy*fsy+0.000001f);
		fsx*=invL;
		fsy*=invL;
		// uVPars0 holds sx, sy and velRatio times each aspect scale, and uVPars2 holds the unit
		// direction as (fsy, fsy, fsx, -fsx).
		ArrayUtils.setFloat4(this.vParams0, sx, sy, this.scaleX*velRatio, velRatio*this.scaleY);
		ArrayUtils.setFloat4(this.vParams1, c.rgba[0]*magRatio, c.rgba[1]*magRatio, c.rgba[2]*magRatio, 0.0f);
		ArrayUtils.setFloat4(this.vParams2, fsy,  fsy, fsx, -fsx);

		this.program.useProgram();

		// point each shader attribute at the mesh's interleaved vertex data
		GlProgram program=this.program;
		// Client-side arrays: the buffer position moves to each attribute's offset before its
		// pointer call, and the program's stride steps from vertex to vertex.
		ByteBuffer data=this.meshes[mId].vertexBytes;
		for(int k=0 ; k<program.attributeCount ; k++)
		{
			ShaderAttribute attribute=program.attributes[k];
			((Buffer)data).position(attribute.offset);
			GLES20.glVertexAttribPointer(attribute.location, attribute.count, attribute.type, attribute.normalized, program.strideBytes, data);
			GLES20.glEnableVertexAttribArray(attribute.location);
		}

		// Six vertices per quad, drawn as a triangle list.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.meshes[mId].vertexCount);

	}

	/**
	 * After this, init must run again before render is called.
	 */
	public void release()
	{
		this.graphics.textureCache.releaseTexture(this.texture);
		this.texture=null;
		ShaderManager.deleteProgram(this.program);
		this.program=null;
		for(int i=0 ; i<this.meshes.length ; i++)
		{
			this.meshes[i]=null;
		}
	}



	static Vector4 pool=new Vector4();


}
