/*
 * Animates one falling petal: init() picks a colour, a spot inside its segment and random timing
 * ranges, and update() moves it each step before writing its vertices. Three countdown timers
 * drive it: the switch timer toggles between two motion variants, the flip timer redraws heading
 * and speed for the current variant, and the frame timer steps through atlas columns. Velocity and
 * rotation ease toward their targets instead of jumping, and x wraps around the segment's span.
 */
package com.tallevan.myflower.particle;

import com.telrezo.tools.SphereSampler;

public final class PetalParticle extends Particle {

	/**
	 * RGB only; init() adds full alpha and doubles each channel.
	 */
	static final int PALETTE[] = {0xC0C0C0, 0xFFB534, 0xF85732, 0xB9F230, 0x30F0EE, 0x2E7CE7, 0xB17CED, 0x34324A};
	
	float baseTilt0;
	float tiltSpread;
	
	float baseTilt1;
	float tiltSpread1;
	
	float speed0;
	float speed1;
	
	float velX;
	float velZ;
	float velY;
	
	float targetVelX;
	float targetVelZ;
	float targetVelY;
	
	
	float frameTimer;
	
	float frameDuration;
	float frameDurationMin;
	float frameDurationRange;
	
	float flipTimer;
	float flipMin;
	float flipRange;
	
	float switchTimer;
	float switchMin;
	float switchRange;
	
	
	int frameIndex;
	
	int frameCount;
	
	int reserved;
	
	float targetTilt;
	
	float tilt;
	
	int age;
	

	PetalParticle(ParticleBatch batch, int offset) {
		super(batch, batch, offset);
	}
	
	/**
	 * Variant 0 heads at -70 to -40 degrees with speed 0.01, variant 1 at -120 to -100 degrees
	 * with speed 0.014 and doubled frame time; cosine is positive on the first range and negative
	 * on the second, so variant 0 moves toward larger y and variant 1 toward smaller y.
	 */
	private void randomizeMotion() {
		float speed;
			
		if (variant == 0) {
			frameDuration = frameDurationMin + frameDurationRange * SphereSampler.random.nextFloat();
			tilt = baseTilt0 + tiltSpread * SphereSampler.random.nextFloat();
			targetTilt = 0.6981317f;
			speed = speed0;
		} else {
			frameDuration = (frameDurationMin + frameDurationRange * SphereSampler.random.nextFloat()) * 2.00f;
			tilt = baseTilt1 + tiltSpread1 * SphereSampler.random.nextFloat();
			targetTilt = 0;
			speed = speed1;
		}
		
		// Negating the tilt flips only the x velocity, since sine is odd and cosine even.
		if (mirrored) {
			tilt = -tilt;
			targetTilt = -targetTilt;
		}
		
		targetVelX = (float)Math.sin(tilt) * speed;
		targetVelZ = 0;
		targetVelY = speed * (float)Math.cos(tilt);
	}
	
	/**
	 * With frameCount 6 only the first six entries are read; variant 1 uses atlas column 7 in
	 * place of column 1.
	 */
	static final int[][] frameTable = new int[][]{new int[]{0, 1, 2, 3, 4, 5, 6},
                                                       new int[]{0, 7, 2, 3, 4, 5, 6},
                                                       };
	@Override
	public final void update(float elapsed) {
		screenX += batch.elapsed; 
		
		// Forces a variant switch once the petal passes the edge it is heading toward, so it turns
		// back.
		if ((variant == 0 && screenY > segment.toY) || (variant == 1 && screenY < segment.fromY)) {
			switchTimer = 0;
		}
		
		switchTimer -= elapsed;
		if (switchTimer <= 0) {
			switchTimer += switchMin + switchRange * SphereSampler.random.nextFloat();
			variant = (variant + 1) & 1;
			// Zeroing flipTimer makes the block below pick a new heading in the same step.
			flipTimer = 0;
		}
		
		flipTimer -= elapsed;
		if (flipTimer <= 0) {
			flipTimer += flipMin + flipRange * SphereSampler.random.nextFloat(); 
			randomizeMotion();
		}
		
		frameTimer -= elapsed;
		if (frameTimer <= 0) {
			frameTimer += frameDuration;
			
			if (++frameIndex >= frameCount)
				frameIndex = 0;
			
			// hold the first frame of the second side for a longer while
			if (variant == 1 && frameIndex == 1) {
				frameTimer += frameDuration * (7.0f + 14.0f * SphereSampler.random.nextFloat());
			}
			
			// Column times width, e.g. variant 1 frame 1 gives 7 * 0.125 = 0.875.
			uOffset = frameTable[variant][frameIndex] * width;
		}
		
		
		// Each step closes a 0.002*elapsed share of the gap to the target velocity, e.g. 3.2% for
		// elapsed 16.
		final float accScale = 0.002f * elapsed;
		velX += (targetVelX - velX) * accScale;
		velY += accScale * (targetVelY - velY);
		
		screenX += velX * elapsed;
		screenY += velY * elapsed;
		
		// Loops rather than ifs, so a jump of several widths still lands in range. deltaX must
		// be positive.
		while (screenX < segment.fromX) {
			screenX += segment.deltaX;
		}
		while (screenX > segment.toX) {
			screenX -= segment.deltaX;
		}
			
		
		float prevAngle = rotation;
		// Rotation eases toward targetTilt the same way, at 0.0008 per unit of elapsed.
		rotation = 0.0008f * elapsed * (targetTilt - prevAngle) + prevAngle;
		
		
		writeVertices();
	}
	

	@Override
	final void init(ParticleSegment segment) {
		this.segment = segment;
		
		age = 0;
		alive = true;
		int color = PALETTE[SphereSampler.random.nextInt(PALETTE.length)];
		this.color.setFromArgb(0xFF000000 | color);
		this.color.scaleRgb(2.00f);
		
		screenX = this.segment.fromX + this.segment.deltaX * SphereSampler.random.nextFloat();
		
		depth = segment.nextDepth();
		screenY = segment.fromY + segment.deltaY * SphereSampler.random.nextFloat();
		
		
		mirrored = SphereSampler.random.nextBoolean();
		variant = SphereSampler.random.nextInt() & 1;
		
		frameDurationMin = 8;
		frameDurationRange = 10;
		
		frameTimer = 0;
		
		flipTimer = 0;
		switchTimer = 0;
		
		flipMin = 300;
		// Flip periods fall between 300 and 900, switch periods between 1000 and 4000.
		flipRange = flipMin * 2.00f * SphereSampler.random.nextFloat();
		
		switchMin = 1000;
		switchRange = switchMin * (1.00f + SphereSampler.random.nextFloat() * 2.00f);
		
	
		reserved = 0;
		
	
		frameCount = 6;
		frameIndex = SphereSampler.random.nextInt(frameCount);
		
		speed0 = 0.01f;
		speed1 = 0.014f;
		
		baseTilt0 = -1.2217305f;
		tiltSpread = 0.5235988f;
		
		baseTilt1 = -2.0943952f;
		tiltSpread1 = 0.34906584f;
		
		// A frame is 1/8 x 1/2 of the atlas.
		width = 0.125f;
		height = 0.5f;
		
		uOffset = 0;
		vOffset = 0;
		
		// The quad's half-size, 3 to 5, goes in the size slot, with unit x and y scales.
		halfSize = 3 + SphereSampler.random.nextFloat() * 2;
		scaleX = scaleY = 1.0f;
		
		
		randomizeMotion();
		
		// Starting at the targets means the first steps need no easing in.
		rotation = targetTilt;
		
		velX = targetVelX;
		velZ = targetVelZ;
		velY = targetVelY;
		
		fade = computeFade();
	}
}
