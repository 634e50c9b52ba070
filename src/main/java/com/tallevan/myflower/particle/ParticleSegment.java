package com.tallevan.myflower.particle;

/**
 * One depth slice of a ParticleBatch: batch rows start..end, the x/y area the particles wrap in and
 * the depth range handed out to them one after another (ParticleBatch.addSegment sets it up).
 */
public final class ParticleSegment {
    final ParticleBatchBase owner;
    int start;
    int end;
    float fromX;
    float toX;
    float fromDepth;
    float toDepth;
    float fromY;
    float toY;
    float alpha;
    int index;
    int spawnCount;
    float depthStep;
    float depthBase;
    float deltaX;
    float deltaY;

    ParticleSegment(final ParticleBatchBase owner) {
        this.owner = owner;
    }

    /**
     * The next depth of the segment: toDepth for the first particle, then one depthStep further
     * for each one after it, up to fromDepth for the last of the segment's rows.
     */
    final float nextDepth() {
        depthBase += depthStep;
        return depthBase;
    }
}
