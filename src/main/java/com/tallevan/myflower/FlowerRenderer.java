/*
 * Builds the GL materials for flower scene nodes and advances the animation values their shaders
 * read. The constructor takes the caches from host.engine. buildMaterials then compiles sixteen
 * "multi1" shader variants, indexed by four define bits, plus one "icons" program. applyStyle
 * gives each styled node its own copy of one variant, while createAppMaterial and
 * getOverlayMaterial copy the icon material, so buildMaterials must run before any of them. update
 * rewrites anim0, anim1, gvParsA, mixA and mixB in place each frame, and release deletes the
 * programs before the textures.
 */
package com.tallevan.myflower;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.dalmeren.math.Color;
import com.dalmeren.math.Matrix;
import com.dalmeren.math.Vector3;
import com.app.render.Camera;
import com.app.render.ExtraInfo;
import com.app.render.Mesh;
import com.app.render.SceneNode;
import com.renroza.ShaderManager;
import com.renroza.GlProgram;
import com.renroza.Texture;
import com.renroza.TextureManager;
import com.telrezo.tools.SphereSampler;

public final class FlowerRenderer {

    final float baseDepth = -10.3f;
    final float baseScale = 1.3f;
    final float baseRate = 0.0015f;
    public static final Vector3 startRotation = new Vector3(-183.0f, -48.0f, 102.0f);
    
    public static String emptyString() {
		return "";
	}
    
    float[] scratchVec = new float[4];
    
	/**
	 * Overwritten on every update by interpolating between mixStartA and mixEndA with the editor's
	 * mixRatio.
	 */
	public Color mixA = new Color(1.2f, 1,0.5f);
    public Color mixB = new Color(0.1f, 0,-0.1f);
    
	/**
	 * Phases advanced by update and fed through sine into gvParsA; angleZ modulates the amplitude
	 * of the other two.
	 */
	float angleX;
    float angleY;
    float angleZ;
    /**
     * Registered as uVAnim0 on all seventeen programs. update writes into this same array rather
     * than assigning a new one.
     */
    public float[] anim0 = new float[4];
    public float[] anim1 = new float[4];
    public float[] parsA = new float[4];
    public float[] parsB = new float[4];
    public float[] extraA = new float[4];
    public float[] extraB = new float[4];
    /**
     * update fills only elements 0 and 1. gvParsC is registered only on the icon program.
     */
    public float[] gvParsA = new float[4];
	public float[] gvParsB = new float[4];
	public float[]  gvParsC = new float[4];
	/** Scroll position in [-1, 1], stepped by SceneRenderer.animateCamera. */
	public float scrollOffset;

	SceneRenderer host;
    TextureManager textureFactory;
    Texture shadowTexture;
    Texture iconTexture;
    ShaderManager shaderCache;
    Texture checkerTexture;
    
    boolean initialized;
    boolean released;
    float zoom;
    
    /**
     * Indexed by the four define bits: 1 MATW, 2 CMASK, 4 CMASK2, 8 SHADOW or WIND. Only slots 0
     * to 15 are filled and released.
     */
    FlowerModel[] materials;
    FlowerModel iconMaterial;
    public FlowerModel overlayMaterial;
    /**
     * Its values array is registered as uMatW on every program built here.
     */
    Matrix worldMatrix;
    String appPackage;
    float time;
	
    final Color mixStartA = new Color(0.3f ,1.0f, 1.6f, 1.0f);
    final Color mixEndA = new Color(1.6f, 1.0f, 0.3f, 1.0f);        
    final Color mixStartB = new Color(-0.1f, 0, 0.1f, 0.0f);
    final Color mixEndB = new Color(0.1f, 0, -0.1f, 0.0f);
    
	private float yaw = 0;
	private float pitch = 0;
	/**
	 * Does no GL work; it only needs host.engine to already hold its texture and shader caches.
	 */
	public FlowerRenderer(SceneRenderer host) {
		materials = new FlowerModel[18];
		worldMatrix = new Matrix();
        zoom = baseScale;
        appPackage = "org.androworks.meteor";
        angleX = 0.5f;
        angleY = 2.5f;
        angleZ = 2.5f;
        
        // Peak amplitudes for gvParsA and depth of the slow pulse that scales them in update.
        ampX = 0.075f;
        ampY = 0.055f;
        pulseDepth = 0.7f;
        this.host = host;
        this.textureFactory = this.host.engine.textureCache;
        this.shaderCache = this.host.engine.shaderCache;
	}

	/**
	 * Needs a current GL context, since each texture is uploaded with loadToGl here.
	 */
	public final void buildMaterials() {
        shadowTexture = this.textureFactory.createDdsTexture(268438027, R.drawable.shadow);
        this.shadowTexture.loadToGl();
        iconTexture = this.textureFactory.createDdsTexture(2575, R.drawable.ico0);
        this.iconTexture.loadToGl(); 
        checkerTexture = this.textureFactory.createDdsTexture(2575, R.drawable.checker_rgba); 
        this.checkerTexture.loadToGl(); 
        // A single mesh binds its attributes to each program in turn.
        Mesh mesh = new Mesh((byte) 0);
        // One shader variant for every combination of the four define bits
        for(int i = 0; i < 16; i++)
        {
            // For example, i = 5 sets bits 1 and 4, giving "MATW CMASK2 ".
            String defines = "";
	        if((i & 1) == 1)
	        	defines += "MATW ";
	        if((i & 2) == 2)
	        	defines += "CMASK ";
	        if((i & 4) == 4)
	        	defines += "CMASK2 ";
	        if((i & 8) == 8) {
	        	// The settings are read only here, so a later change to shadowOn or windOn takes
	        	// effect only when this method runs again. With both off, variants 8 to 15 get the
	        	// same defines as 0 to 7 but still bind sTex3.
	        	if(AppConfig.getSettings().shadowOn)
	        		defines += "SHADOW ";
	        	if(AppConfig.getSettings().windOn)
	        		defines += "WIND ";	        	
	        }
	        
	        FlowerModel m = new FlowerModel(this.host.engine);
	        GlProgram p = this.shaderCache.createShaderWithDefines("multi1", R.raw.multi1_vs, R.raw.multi1_fs, defines); 
	        mesh.bindAttributes(p);
            
            m.program = p;
	        m.transformUniform = p.registerUniform("uMatW", 4, 3, this.worldMatrix.values); 
	        p.registerUniform("uMatVP", 4, 4, Camera.getSharedMatrix().values);
        	p.registerUniform("uPosCamW", 3, 1, Camera.getSharedPosition());
        
	        m.colorUniform = p.registerUniform("uVPars0", 4, 1, m.baseColor);
        	m.animColorUniform = p.registerUniform("uVPars1", 4, 1, m.tintColor);
        	m.offsetColorUniform = p.registerUniform("uVPars2", 4, 1, m.offsetColor);	        	
	        	
        	m.extraUniformA = p.registerUniform("uPars0", 4, 1, m.extraColorA);
        	ArrayUtils.copyFloats(m.extraColorA, parsA);
        	m.extraUniformB = p.registerUniform("uPars1", 4, 1, m.extraColorB);
        	ArrayUtils.copyFloats(m.extraColorB, parsB);
            p.registerUniform("uVAnim0", 4, 1, anim0);
            p.registerUniform("uVAnim1", 4, 1, anim1);  
            p.registerUniform("uGVParsA", 4, 1, gvParsA);
            p.registerUniform("uGVParsB", 4, 1, gvParsB);
	        
        	m.bufferUniform = p.registerTexture(this.checkerTexture, "sTex0", 0);
        	// Unit 3 gets the shadow texture only in variants with bit 8.
        	if((i & 8) != 0)
        		m.finalBufferUniform = p.registerTexture(this.shadowTexture, "sTex3", 3);
	        if((i & 4) != 0)
	        	m.secondaryBufferUniform = p.registerTexture(this.checkerTexture, "sTex1", 1);
	        // Either colour-mask bit adds the three colour parameter uniforms uPars2 to uPars4.
	        if((i & 2) != 0 || (i & 4) != 0 ) {
		        m.colorAUniform = p.registerUniform("uPars2", 4, 1, m.colorA);
		        m.colorBUniform = p.registerUniform("uPars3", 4, 1, m.colorB);
		        m.colorCUniform = p.registerUniform("uPars4", 4, 1, m.colorC);
	        }
	        // Every variant starts on the checker texture; applyStyle may replace it in its copy.
	        m.primaryBuffer = this.checkerTexture;
	        this.materials[i] = m;
        }
        
        {
        	// The icon program uses only MATW. It has no colour masks or shadow, and it is the
        	// only one that gets uGVParsC.
        	Mesh m = new Mesh((byte) 0);
        	FlowerModel f = new FlowerModel(this.host.engine);
        	GlProgram p = this.shaderCache.createShaderWithDefines("icons", R.raw.icons_vs, R.raw.icons_fs, "MATW "); 
	        m.bindAttributes(p);
        	
            f.program = p;
            f.transformUniform = p.registerUniform("uMatW", 4, 3, this.worldMatrix.values);
	        p.registerUniform("uMatVP", 4, 4, Camera.getSharedMatrix().values);
        	p.registerUniform("uPosCamW", 3, 1, Camera.getSharedPosition());
	        f.colorUniform = p.registerUniform("uVPars0", 4, 1, f.baseColor);                
            p.registerUniform("uVAnim0", 4, 1, anim0);
            p.registerUniform("uVAnim1", 4, 1, anim1);  
            p.registerUniform("uGVParsA", 4, 1, gvParsA);
            p.registerUniform("uGVParsB", 4, 1, gvParsB);
            p.registerUniform("uGVParsC", 4, 1, gvParsC);
        	f.bufferUniform = p.registerTexture(this.checkerTexture, "sTex0", 0);
        	iconMaterial = f;
        }
	}

	/**
	 * Returns null for a null package or when the icon cannot be loaded. Each call builds a new
	 * material with its own 128x128 texture.
	 */
	public final FlowerModel createAppMaterial(String pkg) {
        if(pkg != null) {
	        Texture f = loadAppIcon(pkg);
	        if(f != null) {
		       FlowerModel m = new FlowerModel(this.host.engine);
		       m.animationState = this;
		       // refCount and primaryBuffer are set after copyFrom so they win over whatever it
		       // copies. Call this only after buildMaterials has set iconMaterial.
		       m.copyFrom(this.iconMaterial);
		       m.refCount = 1;
		       m.primaryBuffer = f;
		       return m;
		   }
       }
       return null;
	}
	/**
	 * Created lazily on the first call and cached, so later calls return the same instance showing
	 * iconTexture.
	 */
	public final FlowerModel getOverlayMaterial() {
		if(overlayMaterial == null) {
			overlayMaterial = new FlowerModel(this.host.engine);
			overlayMaterial.animationState = this;
			overlayMaterial.copyFrom(this.iconMaterial);
			overlayMaterial.refCount = 1;
			overlayMaterial.primaryBuffer = iconTexture;
		}
		return overlayMaterial;
	}


	/**
	 * Nodes without extraInfo are left untouched; otherwise the node gets a fresh material copied
	 * from the variant its style selects.
	 */
	public final void applyStyle(SceneNode node) {
		ExtraInfo i = node.extraInfo;
		if(i != null) {
			int flags = 0;
			// Bits 0x100, 0x200 and 0x400 map to variant bits 2, 4 and 8, and a local transform
			// adds bit 1. For example, centerY 0x500 with localTransform gives 2 | 8 | 1 = 11.
			int styleFlags = i.centerY;
			if((styleFlags & 0x100) != 0)
				flags |= 2;
			if((styleFlags & 0x200) != 0)
				flags |= 4;
			if((styleFlags & 0x400) != 0)
				flags |= 8;
			if(node.localTransform)
				flags |= 1;
			
        	FlowerModel f = new FlowerModel(this.host.engine);
		    f.animationState = this;
		    f.copyFrom(this.materials[flags]);

		    
		    // A negative centerZ keeps the checker texture from the copied variant.
		    if(i.centerZ >= 0) {
		    	int leafTexture;
		    	int leafAlphaTexture;
		    	
		    	// A nonzero id from textureIdAt is loaded as DDS. Otherwise a colour and alpha
		    	// pair comes from the clock arrays, using format 1295 for indices up to 14 and
		    	// 1283 above.
		    	if((leafTexture = FlowerModel.textureIdAt(i.centerZ)) != 0) {
		    		f.primaryBuffer = this.textureFactory.createDdsTexture(1295, leafTexture);
		    	}
		    	else  {
		    		leafTexture = FlowerModel.clockTextureIds[i.centerZ];
		    		leafAlphaTexture = FlowerModel.clockAlphaTextureIds[i.centerZ];
		    		f.primaryBuffer = this.textureFactory.createTexture(
		                (i.centerZ <= 14 ? 15 : 3) + 1280, 
		                leafTexture, leafAlphaTexture);
		        }
		    }
		    
		    // A negative radius or a zero id leaves the copied secondary buffer in place.
		    if(i.radius >= 0) {
		    	int secondaryTexture = FlowerModel.textureIdAt(i.radius);
		    	if(secondaryTexture != 0)
		    		f.secondaryBuffer = this.textureFactory.createDdsTexture(1295, secondaryTexture);
		    }

	    	// Style bit 2 forces refCount to 1 on this node's material.
	    	if((styleFlags & 2) != 0) {
	    		f.refCount = 1;
	    	}			
			
		    f.tag = node.name;
			node.setMaterial(f);
			
			// Values 101 to 104 lie below 110, so they animate but are never marked ready. For
			// example, centerX 150 gives useAnimation, ready and a fallbackIndex from 0 to 3,
			// since masking with 3 keeps even negative ints in range.
			if(i.centerX <= 190)
			    f.useAnimation = true;
			if(110 <= i.centerX && i.centerX <= 190) {
				f.ready = true;
				f.fallbackIndex = SphereSampler.random.nextInt() & 3;
			}
			// Maps 101..104 to 0..3 with no fallback, so the colouring mode picks their colour set.
			// Any other value gives selectedIndex -1.
			if(101 <= i.centerX && i.centerX <= 104) {
				f.selectedIndex = i.centerX - 101;
				f.fallbackIndex = -1;
			} else 
				f.selectedIndex = -1;
		}
	}
	
	
	
	/**
	 * Every field is nulled after it is freed and checked before use, so a second call does
	 * nothing.
	 */
	public final void release() {
		if(iconMaterial != null) {
		    ShaderManager.deleteProgram(iconMaterial.program);
		    iconMaterial = null;
        }
        FlowerModel m;
        for(int i = 0; i < 16; i++) {
        	if((m = materials[i]) != null)
                ShaderManager.deleteProgram(m.program);
        	materials[i] = null;
        }

        // Take back textures after shaders 
	    if(shadowTexture != null) {
            this.textureFactory.releaseTexture(shadowTexture);
            shadowTexture = null;
        }
        if(iconTexture != null) {
            this.textureFactory.releaseTexture(iconTexture);
        	iconTexture = null;
        }
        if(checkerTexture != null) {
            this.textureFactory.releaseTexture(checkerTexture);
           	checkerTexture = null;
        }
	}
	

	// Draws the app's launcher icon into a 128x128 view and uploads its drawing cache as a texture
	private Texture loadAppIcon(String pkg) {
		// A package that is not installed is logged and yields null.
		PackageManager pm = this.host.engine.context.getPackageManager();
		ApplicationInfo appInfo = null;
		try {
			appInfo = pm.getApplicationInfo(pkg, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		Log.e("Materials", " APP INFO : " + appInfo.loadLabel(pm));

		final Drawable appIcon = appInfo.loadIcon(pm);
		
		RelativeLayout drawingRoot = new RelativeLayout(this.host.engine.context);
		// The views are never attached to a window, so their sizes are set by hand before the
		// drawing cache is taken.
		drawingRoot.layout(0, 0, 128, 128);
		ImageView i = new ImageView(this.host.engine.context);
		i.setImageDrawable(appIcon);
		i.layout(0, 0, 128, 128);
		drawingRoot.addView(i);
		drawingRoot.setDrawingCacheEnabled(true);
		// The buffer is allocated and recreated before the bitmap upload and cleared after it.
		Texture texture = this.host.engine.textureCache.createDynamicTexture(3,128,128);
		texture.allocateDefault();
		texture.recreateBuffer();
		texture.uploadBitmap(drawingRoot.getDrawingCache());
		texture.clearBuffer();
        return texture;
	}


	float ampX;
	float ampY;
	float pulseDepth;
    
    /**
     * delta advances the three phases, while the wind rotation uses the engine's scaledMsFloat.
     */
    public final void update(float delta) {
    	
        angleX += 0.00051f * delta;
        angleY += 0.00043f * delta;
        angleZ += 8.3e-05f * delta;
        
        // The pulse factor runs from 0.3 to 1.7, so gvParsA[0] stays within ±0.1275.
        float normalizeBlink = (float)Math.sin(angleZ) * this.pulseDepth + 1;
        this.gvParsA[0] = this.ampX * normalizeBlink * (float)Math.sin(angleX);
        this.gvParsA[1] = normalizeBlink * this.ampY * (float)Math.sin(angleY);
        
        // The strength is squared. With a strength of 1, normalPower is 1.68, so anim0 gets
        // 0.01848 and 0.01344. With a strength of 0, it still drifts at 0.4 * scaledMsFloat.
        float normalPower0 = AppConfig.getSettings().windPower * AppConfig.getSettings().windPower;
        float normalPower = 0.38f + 1.3f*normalPower0;
    	
        float delta1 = host.engine.scaledMsFloat;
        // The wind-driven step is (windPower² + 0.4) × scaledMsFloat.
        normalPower0 = (normalPower0 * 1.0f + 0.4f) * delta1;
        yaw += 0.0016f * normalPower0;
        // Wrapped by one subtraction into −π..π, which holds as long as one frame's step stays
        // under 2π.
        if(yaw > 3.1415925f)
        	yaw -= 6.283185f;
        pitch += 0.0021f * normalPower0;
        if(pitch > 3.1415925f)
        	pitch -= 6.283185f;
    	ArrayUtils.setFloat4(anim0, yaw, normalPower*0.011f, pitch, normalPower*0.008f);
        // anim1 is constant but is rewritten every frame.
        ArrayUtils.setFloat4(anim1, 0.023f, 0.031f, -0.009f, -0.025f);
        
        float t = AppConfig.getSettings().editor.mixRatio;
		Color.lerp(this.mixA, mixStartA, mixEndA, t);
		Color.lerp(this.mixB, mixStartB, mixEndB, t);
        
    }

}
