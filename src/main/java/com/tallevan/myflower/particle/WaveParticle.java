/*
 * A particle that moves at a steady velocity plus two sine wobbles across its segment, spins, and
 * pulses its scaleX and scaleY on a separate angle. init binds the segment, takes a depth from it
 * and draws random start values. update advances the phases and wraps the drawn position back into
 * the segment's range. It also sets uOffset from the batch's pictureU, so every wave particle
 * shows the currently chosen picture.
 */
package com.tallevan.myflower.particle;

import com.telrezo.tools.SphereSampler;

public final class WaveParticle extends Particle {
    float posX;
    float posY;
    float velX;
    float velY;
    float waveTimeX;
    float waveTimeY;
    float waveSpeedX;
    float waveSpeedY;
    float waveRangeX;
    float waveRangeY;
    float angle;
    float waveAngle;
    float angleRate;
    float waveAmp;
    float waveScale;
    float spinRate;

    WaveParticle(ParticleBatch batch, int dataOffset) {
        super(batch, batch, dataOffset);
    }

    @Override
    public final void update(float dt) {
        waveTimeX += waveSpeedX * dt;
        waveTimeY += waveSpeedY * dt;
        // elapsed is added before the velocity step, and the batch clears it after each update
        // pass.
        posX += source.elapsed;
        posX += velX * dt;
        posY += velY * dt;
        screenX = posX + waveRangeX * (float) Math.sin(waveTimeX);
        screenY = posY + waveRangeY * (float) Math.sin(waveTimeY);
        // The drawn position is wrapped with single checks, and posX and posY shift with it so the
        // sine offset is kept. With x from 0 to 10, posX 9 and an offset of +3, screenX 12 becomes
        // 2 and posX becomes -1. A jump of more than one span takes several frames to wrap.
        if (screenX < segment.fromX) {
            posX += segment.deltaX;
            screenX += segment.deltaX;
        }

        if (screenX > segment.toX) {
            screenX -= segment.deltaX;
            posX -= segment.deltaX;
        }

        if (screenY < segment.fromY) {
            screenY += segment.deltaY;
            posY += segment.deltaY;
        }

        if (screenY > segment.toY) {
            screenY -= segment.deltaY;
            posY -= segment.deltaY;
        }

        rotation += spinRate * dt;
        if (rotation < 6.283185F) {
            rotation += 6.283185F;
        }

        if (rotation > 6.283185F) {
            rotation -= 6.283185F;
        }

        // angle drives the scaleX and scaleY oscillation below. It is separate from rotation,
        // the sprite spin.
        angle += angleRate * dt;
        if (angle < 6.283185F) {
            angle += 6.283185F;
        }

        if (angle > 6.283185F) {
            angle -= 6.283185F;
        }

        // With pictureIndex at 0 or below the wave is frozen at full amplitude. Otherwise scaleX
        // and scaleY swing between -waveAmp and +waveAmp, waveAngle apart in phase.
        if (source.pictureIndex > 0) {
            scaleX = waveAmp * (float) Math.sin(angle);
            scaleY = waveAmp * (float) Math.sin(angle + waveAngle);
        } else {
            scaleX = waveAmp;
            scaleY = waveAmp;
        }
        // This replaces the 0 set in init. For example, particlesIndex 4 gives pictureU 4/16 = 0.25.
        uOffset = source.pictureU;
    }

    @Override
    final void init(ParticleSegment anchor) {
        segment = anchor;
        // countIndex 1 ties visibility to slotLimits[1], the particleCount setting.
        countIndex = 1;
        alive = true;
        screenX = segment.fromX + segment.deltaX * SphereSampler.random.nextFloat();
        depth = segment.nextDepth();
        screenY = segment.fromY + segment.deltaY * SphereSampler.random.nextFloat();
        posX = screenX;
        posY = screenY;
        // Drift is 0.00595 to 0.00805 in x and -0.00255 to -0.00345 in y per unit of dt.
        velX = 0.007f * (0.85f + 0.3f * SphereSampler.random.nextFloat());
        velY = -0.003f * (0.85f + 0.3f * SphereSampler.random.nextFloat());
        color.setFromAbgr(-2039584 + (SphereSampler.random.nextInt() & 2039583));
        color.scaleRgb(1.08f);
        mirrored = SphereSampler.random.nextBoolean();
        variant = SphereSampler.random.nextInt() & 1;
        width = 0.0625f;
        height = 0.5f;
        // uOffset 0 holds only until the first update, which sets it to pictureU.
        uOffset = 0.0f;
        vOffset = 0.5f;
        rotation = SphereSampler.random.nextFloat() * 6.283185F;
        spinRate = (SphereSampler.random.nextFloat() - 0.5f) * 0.011f * SphereSampler.random.nextFloat();
        angle = SphereSampler.random.nextFloat() * 6.283185F;
        angleRate = (SphereSampler.random.nextFloat() - 0.5f) * 0.027f * SphereSampler.random.nextFloat();
        // 20 to 70 degrees, turned into radians.
        waveAngle = (20.0f + 50.0f * SphereSampler.random.nextFloat()) * 0.017453292F;
        waveAmp = 0.7f + 0.8f * SphereSampler.random.nextFloat();
        // halfSize keeps this value for the particle's life, while scaleX and scaleY start at
        // waveAmp and swing in update. A waveAmp of 1.0 gives a halfSize of 1.6 to 2.1.
        waveScale = waveAmp * (1.6f + 0.5f * SphereSampler.random.nextFloat());
        scaleX = waveAmp;
        halfSize = waveScale;
        scaleY = waveAmp;
        waveTimeX = SphereSampler.random.nextFloat() * 6.283185F;
        waveTimeY = SphereSampler.random.nextFloat() * 6.283185F;
        waveSpeedX = 0.0021f * (SphereSampler.random.nextFloat() - 0.5f);
        waveSpeedY = 0.0027f * (SphereSampler.random.nextFloat() - 0.5f);
        waveRangeX = 3.0f + 5.0f * SphereSampler.random.nextFloat();
        waveRangeY = 3.0f + 5.0f * SphereSampler.random.nextFloat();
        // Last, because computeFade reads the segment set at the top of init.
        fade = computeFade();
    }
}
