/*
 * Base particle holding one sprite's position, depth, rotation, size, texture window, color and
 * scale values, and writing them into its batch's shared vertexData. Subclasses override init to
 * bind a ParticleSegment and choose start values, and update to move the particle. writeVertices
 * then packs the state as a 16-float record at dataOffset, or parks the record off screen when the
 * particle is dead or over its slot limit. computeFade turns the segment's alpha into the fade
 * value.
 */
package com.tallevan.myflower.particle;

import android.util.Log;

import com.dalmeren.math.Color;
import com.renroza.Texture;

public class Particle {
    public boolean alive;
    int dataOffset;
    float screenX;
    float depth;
    float screenY;
    float rotation;
    float width;
    float height;
    float uOffset;
    float vOffset;
    float scaleX;
    float halfSize;
    float fade;
    float scaleY;
    int variant;
    boolean mirrored;
    Color color;
    float[] vertexData;
    int countIndex;
    final ParticleBatch batch;
    ParticleBatch source;
    ParticleSegment segment;
    int slot;

    Particle(final ParticleBatch batch, final ParticleBatch source, final int offset)
    {
        this.batch = batch;
        this.slot = 0;
        this.color = new Color();
        this.source = source;
        // Cached from source at construction, so source must already hold its array; writeVertices
        // itself writes through batch.vertexData.
        this.vertexData = this.source.vertexData;
        this.dataOffset = offset;
    }


    public void update(float dt)
    {
        return;
    }

    void init(ParticleSegment segment)
    {
        Log.e("ParticlesA", "create()");
        return;
    }

    final void writeVertices() {
        int mask;

        // countIndex picks which slotLimits entry limits this particle. Dead particles and slots
        // above that limit are moved off screen with zero scaleX and halfSize.
        if ((!alive) || (!(slot <= batch.slotLimits[countIndex]))) {
            // Hidden particle: park it off screen
            int vertexOffset = dataOffset;
            batch.vertexData[vertexOffset] = -10000.0F;
            batch.vertexData[vertexOffset + 12] = batch.vertexData[vertexOffset + 13] = 0.0f;
        } else {
            float[] vd = batch.vertexData;
            mask = dataOffset;
            int pos = mask + 1;

            vd[mask] = this.screenX;
            vd[pos++] = this.depth;
            vd[pos++] = this.screenY;
            vd[pos++] = this.rotation;
            // Mirroring negates the width and moves u to the far edge of the window. For example,
            // u 0.96875 with width 0.03125 becomes u 1.0 with width -0.03125, so the same strip is
            // addressed from the other side.
            vd[pos++] = this.mirrored ? -this.width : this.width;
            vd[pos++] = this.height;
            vd[pos++] = this.uOffset + (this.mirrored ? this.width : 0.0f);
            vd[pos++] = this.vOffset;
            // 16 floats in total: x, depth, y, rotation, width, height, u, v, rgba,
            // scaleX, halfSize, fade and scaleY.
            mask = 0;
            while (mask < 4) {
                vd[pos] = this.color.rgba[mask];
                ++mask;
                ++pos;
            }
            vd[pos++] = this.scaleX;
            vd[pos++] = this.halfSize;
            vd[pos] = this.fade;
            vd[pos + 1] = this.scaleY;
        }
    }

    /**
     * Subtracts 0.5 for each size threshold the post-process texture's shorter side meets. A
     * shorter side of 512 leaves alpha as is, 256 subtracts 0.5, and 128 meets both tests and
     * subtracts 1.0. With no texture the alpha is returned unchanged.
     */
    final float computeFade() {
        float factor = this.segment.alpha;
        Texture bg = this.batch.app.postProcess.fullTexture;

        if (bg != null) {
            int size = Math.min(bg.width, bg.height);

            if (size <= 128) {
                factor = factor - 0.5f;
            }

            if (size <= 256) {
                factor = factor - 0.5f;
            }
        }

        return factor;
    }
};
