/*
 * Holds one material for drawing a mesh with OpenGL ES 2.0: a shader program, its uniform handles,
 * up to four textures and a set of colour arrays, plus static tables that map a texture index to
 * an Android drawable id or a name. Before each draw, applyMaterial points the uniforms at this
 * object's textures and colours, refreshes three palette colours from AppConfig, sets the blend
 * mode, binds the program, wires each shader attribute to the mesh's interleaved vertex buffer and
 * issues the indexed draw. copyFrom shares uniform handles and textures between instances but
 * clones the colour arrays.
 */
package com.tallevan.myflower;

import android.opengl.GLES20;

import com.renroza.Renderable;
import com.renroza.ShaderAttribute;
import com.renroza.GlProgram;
import com.renroza.ShaderUniform;
import com.renroza.Texture;
import com.renroza.TextureRef;
import com.app.render.Mesh;
import com.app.render.RenderManager;

import java.nio.Buffer;

public final class FlowerModel extends TextureRef implements Renderable
{
	/**
	 * Drawable ids for 15 clock faces followed by 10 butterfly textures; the 25 entries line up
	 * with names 0 to 24 in textureNames.
	 */
	static final int[] clockTextureIds = 
	{
		R.drawable.clock_01,
		R.drawable.clock_02,
		R.drawable.clock_03,
		R.drawable.clock_04,
		R.drawable.clock_05,
		R.drawable.clock_06,
		R.drawable.clock_07,
		R.drawable.clock_08,
		R.drawable.clock_09,
		R.drawable.clock_10,
		R.drawable.clock_11,
		R.drawable.clock_12,
		R.drawable.clock_13,
		R.drawable.clock_14,
		R.drawable.clock_15,

		R.drawable.butterfly_001_dif,
		R.drawable.butterfly_002_dif,
		R.drawable.butterfly_003_dif,
		R.drawable.butterfly_004_dif,
		R.drawable.butterfly_005_dif,
		R.drawable.butterfly_006_dif,
		R.drawable.butterfly_007_dif,
		R.drawable.butterfly_008_dif,
		R.drawable.butterfly_009_dif,
		R.drawable.butterfly_010_dif
	};
	
	/**
	 * Parallel to clockTextureIds: entry i here is the alpha resource paired by position with
	 * entry i there, so both arrays must keep the same order and length.
	 */
	static final int[] clockAlphaTextureIds = 
	{
		R.drawable.clock_01a,
		R.drawable.clock_02a,
		R.drawable.clock_03a,
		R.drawable.clock_04a,
		R.drawable.clock_05a,
		R.drawable.clock_06a,
		R.drawable.clock_07a,
		R.drawable.clock_08a,
		R.drawable.clock_09a,
		R.drawable.clock_10a,
		R.drawable.clock_11a,
		R.drawable.clock_12a,
		R.drawable.clock_13a,
		R.drawable.clock_14a,
		R.drawable.clock_15a,

		R.drawable.butterfly_001_dif_a,
		R.drawable.butterfly_002_dif_a,
		R.drawable.butterfly_003_dif_a,
		R.drawable.butterfly_004_dif_a,
		R.drawable.butterfly_005_dif_a,
		R.drawable.butterfly_006_dif_a,
		R.drawable.butterfly_007_dif_a,
		R.drawable.butterfly_008_dif_a,
		R.drawable.butterfly_009_dif_a,
		R.drawable.butterfly_010_dif_a
	};
	
	/**
	 * Indexed like textureNames. Slots 0 to 24 hold 0, so those ids exist only in clockTextureIds.
	 * From 25 to 95, each slot holds the drawable whose name sits at the same index in
	 * textureNames, 96 entries in all.
	 */
	static final int[] textureIds = 
	{
		// 0-24: no resource id in this table
		0, 0, 0, 0, 0,
		0, 0, 0, 0, 0,
		0, 0, 0, 0, 0,
		0, 0, 0, 0, 0,
		0, 0, 0, 0, 0,

		R.drawable.flagbutterfly_body,

		R.drawable.dg_clock_01,
		R.drawable.dg_clock_02,
		R.drawable.dg_clock_03,
		R.drawable.dg_clock_04,

		R.drawable.dg_clock_01_apm,
		R.drawable.dg_clock_02_apm,
		R.drawable.dg_clock_03_apm,
		R.drawable.dg_clock_04_apm,
		
		R.drawable.background_1,

		R.drawable.chris_01a02,		// 35
		R.drawable.chris_03a04,		// 36
		R.drawable.chris_row03,		// 37
		R.drawable.chris_row03m,	// 38
		R.drawable.chris_row02m,	// 39
		R.drawable.chris_row02,		// 40
		R.drawable.chris_row01m,	// 41
		R.drawable.chris_row01,		// 42
		R.drawable.chris_green01,	// 43
		R.drawable.chris_stem,		// 44
		
		R.drawable.lily_middle,		// 45
		R.drawable.lily_green02,	// 46
		R.drawable.lily_green01,	// 47
		
		R.drawable.lily_row00m,		// 48
		R.drawable.lily_row00, 		// 49
		R.drawable.lily_row01m, 	// 50
		R.drawable.lily_row01, 		// 51
		R.drawable.lily_row02m, 	// 52
		R.drawable.lily_row02,		// 53
		R.drawable.lily_row03m, 	// 54
		R.drawable.lily_row03, 		// 55
		R.drawable.lily_row04, 		// 56
		R.drawable.lily_row04m, 	// 57
		
		R.drawable.lily04,			// 58
		R.drawable.lily03,			// 59
		R.drawable.lily02,			// 60
		R.drawable.lily01,			// 61
		
		R.drawable.tulip_green01,	// 62
		R.drawable.tulip_green02,	// 63
		R.drawable.tulip_green03,	// 64
		
		R.drawable.tulip_row00,		// 65
		R.drawable.tulip_row00m,	// 66
		R.drawable.tulip_row01,		// 67
		R.drawable.tulip_row01m,	// 68
		R.drawable.tulip_row02,		// 69
		R.drawable.tulip_row02m,	// 70
		R.drawable.tulip_row03,		// 71
		R.drawable.tulip_row03m,	// 72
		R.drawable.tulip_row04,		// 73
		R.drawable.tulip_row04m,	// 74
		R.drawable.tulip_row05,		// 75
		R.drawable.tulip_row05m,	// 76
		
		R.drawable.tulip01,			// 77
		R.drawable.tulip02,			// 78
		R.drawable.tulip03,			// 79
		R.drawable.tulip04,			// 80
		
		R.drawable.rose_green01,	// 81
		R.drawable.rose_green02,	// 82
		R.drawable.rose_row00,		// 83
		R.drawable.rose_row00m,		// 84
		R.drawable.rose_row01,		// 85
		R.drawable.rose_row01m,		// 86
		R.drawable.rose_row02,		// 87
		R.drawable.rose_row02m,		// 88
		R.drawable.rose_row03,		// 89
		R.drawable.rose_row03m,		// 90
		R.drawable.rose_stem,		// 91
		
		R.drawable.rose01,			// 92
		R.drawable.rose02,			// 93
		R.drawable.rose03,			// 94
		R.drawable.rose04,			// 95
	};
	
	/**
	 * Lookup names for indexOfTexture. Entry i names the texture whose id is at index i in
	 * textureIds, or in clockTextureIds for 0 to 24. Both tables must grow together when entries
	 * are added.
	 */
	static final String[] textureNames = 
	{
		/* 0*/ "clock_01",
		/* 1*/ "clock_02",
		/* 2*/ "clock_03",
		/* 3*/ "clock_04",
		/* 4*/ "clock_05",
		/* 5*/ "clock_06",
		/* 6*/ "clock_07",
		/* 7*/ "clock_08",
		/* 8*/ "clock_09",
		/* 9*/ "clock_10",
		/*10*/ "clock_11",
		/*11*/ "clock_12",
		/*12*/ "clock_13",
		/*13*/ "clock_14",
		/*14*/ "clock_15",

		/*15*/ "butterfly_001_dif",
		/*16*/ "butterfly_002_dif",
		/*17*/ "butterfly_003_dif",
		/*18*/ "butterfly_004_dif",
		/*19*/ "butterfly_005_dif",
		/*20*/ "butterfly_006_dif",
		/*21*/ "butterfly_007_dif",
		/*22*/ "butterfly_008_dif",
		/*23*/ "butterfly_009_dif",
		/*24*/ "butterfly_010_dif",
		
		/*25*/ "flagbutterfly_body",

		/*26*/ "dg_clock_01",
		/*27*/ "dg_clock_02",
		/*28*/ "dg_clock_03",
		/*29*/ "dg_clock_04",

		/*30*/ "dg_clock_01_apm",
		/*31*/ "dg_clock_02_apm",
		/*32*/ "dg_clock_03_apm",
		/*33*/ "dg_clock_04_apm",

		/*34*/ "background_1",

		/*35*/ "chris_01a02",
		/*36*/ "chris_03a04",
		/*37*/ "chris_row03",
		/*38*/ "chris_row03m",
		/*39*/ "chris_row02m",
		/*40*/ "chris_row02",
		/*41*/ "chris_row01m",
		/*42*/ "chris_row01",
		/*43*/ "chris_green01",
		/*44*/ "chris_stem",

		/*45*/ "lily_middle",		
		/*46*/ "lily_green02",	
		/*47*/ "lily_green01",		

		/*48*/ "lily_row00m",		
		/*49*/ "lily_row00", 		
		/*50*/ "lily_row01m", 	
		/*51*/ "lily_row01", 		
		/*52*/ "lily_row02m", 	
		/*53*/ "lily_row02",		
		/*54*/ "lily_row03m", 	
		/*55*/ "lily_row03", 		
		/*56*/ "lily_row04", 		
		/*57*/ "lily_row04m", 	

		/*58*/ "lily04",			
		/*59*/ "lily03",			
		/*60*/ "lily02",
		/*61*/ "lily01",			

		/*62*/ "tulip_green01",	
		/*63*/ "tulip_green02",	
		/*64*/ "tulip_green03",	

		/*65*/ "tulip_row00",		
		/*66*/ "tulip_row00m",	
		/*67*/ "tulip_row01",		
		/*68*/ "tulip_row01m",	
		/*69*/ "tulip_row02",		
		/*70*/ "tulip_row02m",	
		/*71*/ "tulip_row03",		
		/*72*/ "tulip_row03m",	
		/*73*/ "tulip_row04",		
		/*74*/ "tulip_row04m",	
		/*75*/ "tulip_row05",		
		/*76*/ "tulip_row05m",	

		/*77*/ "tulip01",			
		/*78*/ "tulip02",			
		/*79*/ "tulip03",			
		/*80*/ "tulip04",			

		/*81*/ "rose_green01",	
		/*82*/ "rose_green02",	
		/*83*/ "rose_row00",		
		/*84*/ "rose_row00m",		
		/*85*/ "rose_row01",		
		/*86*/ "rose_row01m",		
		/*87*/ "rose_row02",		
		/*88*/ "rose_row02m",		
		/*89*/ "rose_row03",		
		/*90*/ "rose_row03m",		
		/*91*/ "rose_stem",		

		/*92*/ "rose01",			
		/*93*/ "rose02",			
		/*94*/ "rose03",			
		/*95*/ "rose04",	
	};
	
	/**
	 * All three fields refer to the textureIds array object itself, not copies, so a write through
	 * any of them shows in all. Of the three, only textureIdTable is read here, by textureIdAt.
	 */
	static int[] cachedTextureIds = textureIds;
	static int[] fallbackTextureIds = textureIds;
	public static int[] textureIdTable = textureIds;
	
	/**
	 * Returns -1 outside the table, e.g. for -1 or 96 with the current 96 entries. For indices 0
	 * to 24 it returns 0, and neither value is a usable Android resource id.
	 */
	public static int textureIdAt(int index)
	{
		if ((index < 0) || (index >= textureIdTable.length))
			return -1;
		return textureIdTable[index];
	}

	/**
	 * Linear, case-insensitive scan returning the first match, e.g. "ROSE01" gives 92, or -1 when
	 * nothing matches. A null name throws NullPointerException, because equalsIgnoreCase is called
	 * on it.
	 */
	public static int indexOfTexture(String name)
	{
		for(int i = 0; i < textureNames.length; i++)
		{
			if (name.equalsIgnoreCase(textureNames[i]))
				return i;
		}
		return -1;
	}

	/**
	 * applyMaterial binds only primaryBuffer and secondaryBuffer. copyFrom carries all four over.
	 */
	public Texture primaryBuffer,
		secondaryBuffer,
		tertiaryBuffer,
		quaternaryBuffer;

	/**
	 * When true, applyMaterial reads the animation colours from animationState, so animationState,
	 * animColorUniform and offsetColorUniform must all be set.
	 */
	boolean useAnimation = false;
	boolean ready = false;

	public GlProgram program;

	public String tag;
	
	/**
	 * applyMaterial uses bufferUniform and colorUniform without a null check, so both must be
	 * assigned before the first draw. The secondary texture, animation and colour A/B/C uniforms
	 * are checked before use.
	 */
	public ShaderUniform colorUniform = null,
		animColorUniform = null,
		offsetColorUniform = null,
		extraUniformA = null,
		extraUniformB = null,
		colorAUniform = null,
		colorBUniform = null,
		colorCUniform = null,
		transformUniform = null,
		bufferUniform = null,
		secondaryBufferUniform = null,
		extraBufferUniform = null,
		finalBufferUniform = null;
		
	/**
	 * The uniforms receive these arrays by reference, so writes to an element reach the uniform's
	 * floats directly.
	 */
	public float [] baseColor = new float[4],
		tintColor = new float[4],
		offsetColor = new float[4],
		extraColorA = new float[4],
		extraColorB = new float[4],
		colorA = new float[4],
		colorB = new float[4],
		colorC = new float[4];

	/** Scroll shift of the background, stepped by SceneRenderer.animateCamera. */
	public float[] shiftParams = new float[4];

	/**
	 * Both default to 0. With coloringOn at 0, applyMaterial takes fallbackIndex whenever it is 0
	 * or more, so selectedIndex and coloringMode matter only once fallbackIndex is made negative.
	 */
	int selectedIndex, fallbackIndex;
	FlowerRenderer animationState;

	/**
	 * extraColorA and extraColorB stay all zeros as allocated.
	 */
	public FlowerModel(RenderManager manager)
	{
		super(manager);

		ArrayUtils.setFloat4(baseColor, 1.0f, 1.0f, 0.0f, 0.0f);
		ArrayUtils.setFloat4(tintColor, 1.0f, 1.0f, 1.0f, 1.0f);
		ArrayUtils.setFloat4(offsetColor, 0.0f, 0.0f, 0.0f, 0.0f);
		
		ArrayUtils.setFloat4(colorA, 1.0f, 0.23137257f, 0.0f, 0.0f);
		ArrayUtils.setFloat4(colorB, 1.0f, 0.68235296f, 0.85098046f, 0.0f);
		ArrayUtils.setFloat4(colorC, 1.0f, 1.0f, 1.0f, 0.0f);
	}

	@Override
	public final void applyMaterial(Mesh mesh)
	{
		// The texture is uploaded lazily on first use, so a GL context must be current here, and
		// primaryBuffer must not be null.
		bufferUniform.texture = primaryBuffer;
		if (!primaryBuffer.loaded)
			primaryBuffer.loadToGl();
		
		// The secondary texture is bound only when both the uniform and a texture exist. Otherwise
		// the uniform keeps whatever texture it last held, which matters when copyFrom has shared
		// it with another model.
		if (secondaryBufferUniform != null)
		{
			if (secondaryBuffer != null)
			{
				secondaryBufferUniform.texture = secondaryBuffer;
				if (!secondaryBuffer.loaded)
					secondaryBuffer.loadToGl();
			}
		}
		
		colorUniform.floats = baseColor;

		if (useAnimation)
		{
			animColorUniform.floats = animationState.mixA.rgba;
			offsetColorUniform.floats = animationState.mixB.rgba;
		}
		else if (animColorUniform != null)
		{
			animColorUniform.floats = tintColor;
			if (offsetColorUniform != null)
				offsetColorUniform.floats = offsetColor;
		}
		
		// Any coloringOn other than 0 uses colour set 0. With coloringOn 0, a fallbackIndex of 0 or
		// more wins. Otherwise a coloringMode below 4 is used directly, e.g. mode 2 gives 2, and a mode
		// of 4 or more uses selectedIndex.
		int selectionIndex = 0;
		if (AppConfig.instance.current.editor.coloringOn == 0)
		{
			if (fallbackIndex >= 0)
				selectionIndex = fallbackIndex;
			else
			{
				if (AppConfig.instance.current.editor.coloringMode < 4)
					selectionIndex = AppConfig.instance.current.editor.coloringMode;
				else
					selectionIndex = selectedIndex;
			}
		}
		
		// Palette slots 1, 2 and 0 go to colorA, colorB and colorC. Copying into the existing
		// arrays, instead of reassigning them, keeps the references the colour uniforms already
		// hold valid.
		ArrayUtils.copyFloats(colorA, AppConfig.instance.current.getPaletteColor(selectionIndex, 1).rgba);
		ArrayUtils.copyFloats(colorB, AppConfig.instance.current.getPaletteColor(selectionIndex, 2).rgba);
		ArrayUtils.copyFloats(colorC, AppConfig.instance.current.getPaletteColor(selectionIndex, 0).rgba);
		
		if (colorAUniform != null)
			colorAUniform.floats = colorA;
		if (colorBUniform != null)
			colorBUniform.floats = colorB;
		if (colorCUniform != null)
			colorCUniform.floats = colorC;
		
		util.setBlendMode(refCount);
	
		program.useProgram();
		// Each attribute reads from the same interleaved vertex buffer. The buffer's position is
		// moved to the attribute's byte offset because glVertexAttribPointer with a Buffer starts
		// reading at the current position, and strideBytes steps from one vertex to the next.
		for(int i = 0; i < program.attributeCount; i++)
		{
			ShaderAttribute attribute = program.attributes[i];
			
			((Buffer) mesh.vertexBytes).position(attribute.offset);
			GLES20.glVertexAttribPointer(attribute.location, 
					attribute.count,
					attribute.type, 
					attribute.normalized, 
					mesh.strideBytes, 
					mesh.vertexBytes);
			GLES20.glEnableVertexAttribArray(attribute.location);
		}
		
		((Buffer) mesh.indexView).position(0);
		// The index buffer is rewound first for the same reason. The draw reads indexCount
		// unsigned 16-bit indices, so one mesh can address at most 65536 vertices.
		GLES20.glDrawElements(GLES20.GL_TRIANGLES, mesh.indexCount, GLES20.GL_UNSIGNED_SHORT, mesh.indexView);
	}
	
	@Override
	public final void setMatrix(float[] matrix)
	{
		// Stores the caller's array itself, so later changes to it still reach the uniform.
		// Without a transform uniform, the matrix is dropped.
		if (transformUniform != null)
			transformUniform.floats = matrix;
	}
	
	/**
	 * Program, uniform handles and textures are shared with other, so both models then drive the
	 * same uniform objects. Colour arrays are cloned and change independently. useAnimation,
	 * animationState, selectedIndex, fallbackIndex, tag, ready and shiftParams are not copied.
	 */
	public final void copyFrom(FlowerModel other)
	{
		refCount = other.refCount;
		program = other.program;
		transformUniform = other.transformUniform;
		colorUniform = other.colorUniform;
		animColorUniform = other.animColorUniform;
		offsetColorUniform = other.offsetColorUniform;
		extraUniformA = other.extraUniformA;
		extraUniformB = other.extraUniformB;
		colorAUniform = other.colorAUniform;
		colorBUniform = other.colorBUniform;
		colorCUniform = other.colorCUniform;
		bufferUniform = other.bufferUniform;
		secondaryBufferUniform = other.secondaryBufferUniform;
		extraBufferUniform = other.extraBufferUniform;
		finalBufferUniform = other.finalBufferUniform;
		primaryBuffer = other.primaryBuffer;
		secondaryBuffer = other.secondaryBuffer;
		tertiaryBuffer = other.tertiaryBuffer;
		quaternaryBuffer = other.quaternaryBuffer;
		
		baseColor = other.baseColor.clone();
		tintColor = other.tintColor.clone();
		offsetColor = other.offsetColor.clone();
		
		extraColorA = other.extraColorA.clone();
		extraColorB = other.extraColorB.clone();

		colorA = other.colorA.clone();
		colorB = other.colorB.clone();
		colorC = other.colorC.clone();
	}
	
}
