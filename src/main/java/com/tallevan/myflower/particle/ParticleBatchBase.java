/*
 * Base for particle batches: pool sizes, a live count, and empty setup, draw and release defaults
 * that subclasses override.
 */
package com.tallevan.myflower.particle;

public class ParticleBatchBase {
    public int liveCount = 0;
    int capacity;
    int rowsPerBatch;
    int vec4sPerParticle;
    int stride;
    public int count;

    public void release() {
        return;
    }

    public void setup(int size) {
        return;
    }

    public void draw() {
        return;
    }
}
