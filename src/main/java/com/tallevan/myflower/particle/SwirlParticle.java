/*
 * A particle that drifts across its segment while wobbling on two sine waves around a moving base
 * point and spinning. init binds the segment, takes a depth from it and draws the rest of its
 * start values at random. update moves the base by elapsed and the drift, and wraps it back into
 * the segment's x and y range. It then adds the sine offsets to get screenX and screenY.
 */
package com.tallevan.myflower.particle;

import com.telrezo.tools.SphereSampler;

public final class SwirlParticle extends Particle {
    float phaseX;
    float phaseY;
    float velX;
    float velY;
    float ampX;
    float ampY;
    float baseX;
    float baseY;
    float driftX;
    float driftY;
    float spinRate;

    SwirlParticle(ParticleBatch batch, int dataOffset) {
        super(batch, batch, dataOffset);
    }

    @Override
    public final void update(float dt) {
        phaseX += velX * dt;
        phaseY += velY * dt;
        baseX = baseX + source.elapsed;
        baseX += driftX * dt;
        baseY += driftY * dt;

        // Loops rather than single checks, so an overshoot of several spans is fully wrapped: with
        // x from 0 to 10, base 23 becomes 13 and then 3.
        while (baseX < segment.fromX) {
            baseX += segment.deltaX;
        }

        while (baseX > segment.toX) {
            baseX -= segment.deltaX;
        }

        while (baseY < segment.fromY) {
            baseY += segment.deltaY;
        }

        while (baseY > segment.toY) {
            baseY -= segment.deltaY;
        }

        // Only the base is wrapped, so the drawn point can lie up to ampX or ampY (3 to 8) outside
        // the segment.
        screenX = baseX + ampX * (float) Math.sin(phaseX);
        screenY = baseY + ampY * (float) Math.sin(phaseY);
        rotation += spinRate * dt;

        if (rotation < 6.283185F) {
            rotation += 6.283185F;
        }

        if (rotation > 6.283185F) {
            rotation -= 6.283185F;
        }
    }

    @Override
    final void init(ParticleSegment anchor) {
        segment = anchor;
        // countIndex 1 limits this particle by slotLimits[1], the particleCount setting.
        countIndex = 1;
        alive = true;
        // The random draws run in this order: x, then nextDepth(), then y.
        screenX = segment.fromX + segment.deltaX * SphereSampler.random.nextFloat();
        depth = segment.nextDepth();
        screenY = segment.fromY + segment.deltaY * SphereSampler.random.nextFloat();
        baseX = screenX;
        baseY = screenY;
        driftX = 0.005f * (0.85f + 0.3f * SphereSampler.random.nextFloat());
        driftY = -0.001f * (0.85f + 0.3f * SphereSampler.random.nextFloat());
        color.setFromAbgr(-2039584 + (SphereSampler.random.nextInt() & 2039583));
        color.scaleRgb(1.08f);
        mirrored = SphereSampler.random.nextBoolean();
        variant = SphereSampler.random.nextInt() & 1;
        width = 0.03125f;
        height = 0.125f;
        // uOffset is 31 * 0.03125 = 0.96875, and vOffset runs from 0.5 to 0.875 in steps of 0.125.
        uOffset = 31.0f * width;
        vOffset = height * ((float) (4 + (SphereSampler.random.nextInt() & 3)));
        rotation = SphereSampler.random.nextFloat() * 6.283185F;
        // The spin rate lies between -0.0055 and 0.0055 and is multiplied by a second random
        // value, so small rates are more common.
        spinRate = (SphereSampler.random.nextFloat() - 0.5f) * 0.011f * SphereSampler.random.nextFloat();
        scaleX = 0.15f + 0.07f * SphereSampler.random.nextFloat();
        // The half-size is 0.8..1.2 times scaleX, and scaleX itself is 0.15..0.22.
        halfSize = scaleX * (0.8f + 0.4f * SphereSampler.random.nextFloat());
        scaleY = scaleX;
        phaseX = SphereSampler.random.nextFloat() * 6.283185F;
        phaseY = SphereSampler.random.nextFloat() * 6.283185F;
        velX = 0.0015f * (SphereSampler.random.nextFloat() - 0.5f);
        velY = 0.0019f * (SphereSampler.random.nextFloat() - 0.5f);
        ampX = 3.0f + 5.0f * SphereSampler.random.nextFloat();
        ampY = 3.0f + 5.0f * SphereSampler.random.nextFloat();
        // Set last because computeFade reads segment.alpha, which init assigned first.
        fade = computeFade();
    }
}
