/*
 * Keeps a fixed pool of particles split into segments and draws them as quads whose per-particle
 * data comes from one float array uploaded as the uArray uniform. setup must run first: it sizes
 * the pool and vertexData from the segment count, builds a static vertex and index buffer for one
 * row of 30 quads, and loads the texture and shader. addSegment then defines each segment's rows
 * and ranges, and spawnParticle fills pool entries within them. update and draw advance live
 * particles, while drawSegment packs one segment's entries through writeVertices and draws them
 * row by row. release frees the program and texture.
 */
package com.tallevan.myflower.particle;

import android.opengl.GLES20;

import com.dalmeren.math.Matrix4;
import com.app.render.Camera;
import com.renroza.ShaderAttribute;
import com.renroza.GlProgram;
import com.renroza.ShaderUniform;
import com.renroza.Texture;
import com.tallevan.myflower.AppConfig;
import com.tallevan.myflower.ArrayUtils;
import com.tallevan.myflower.FlowerScene;
import com.tallevan.myflower.R;
import com.tallevan.myflower.SceneRenderer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public final class ParticleBatch extends ParticleBatchBase {
    public SceneRenderer app;
    public ArrayList segments;
    public int frameTime;
    public float frameTimeF;
    public float elapsed;
    /**
     * Indexed by Particle.countIndex. writeVertices shows a particle only while its slot is at
     * most the limit, so -1 hides every particle that uses that entry.
     */
    public int[] slotLimits;
    public int pictureIndex;
    public float pictureU;
    public float[] vecX;
    public float[] vecY;
    public float[] params;
    public FlowerScene settings;
    public Particle[] particles;
    float[] vertexData;
    final int maxParticles = 30;
    int nextSlot;
    int lastSlot;
    Texture texture;
    GlProgram program;
    ShaderUniform arrayUniform;
    FloatBuffer vertexFloats;
    ShortBuffer vertexShorts;
    ByteBuffer vertexBytes;
    ByteBuffer indexBytes;
    int spawnCursor;
    Matrix4 matrix;
    int vertexStride;
    int verticesPerRow;
    int indicesPerRow;
    int rowCount;
    int baseWidth;
    int baseHeight;
    int maxAlpha;
    float baseSpeed;
    float baseAngle;
    int maxDistance;
    int lastAlpha;
    int frameCount;
    boolean visible;


    public ParticleBatch(final SceneRenderer app) {
        nextSlot = 0;
        lastSlot = -1;
        spawnCursor = 0;
        baseWidth = 400;
        baseHeight = 250;
        maxAlpha = 255;
        baseSpeed = 0.0f;
        baseAngle = 0.0f;
        maxDistance = 10000;
        lastAlpha = 0;
        slotLimits = new int[3];
        matrix = new Matrix4();
        vecX = new float[4];
        vecY = new float[4];
        params = new float[4];
        vertexData = null;
        particles = null;
        segments = new ArrayList();
        elapsed = 0.0f;
        frameCount = 0;
        visible = false;

        this.app = app;
        settings = this.app.flowerScene;
    }

    public final ParticleSegment addSegment(final int start, final int end,
                                            final float fromX,  final float toX,
                                            final float fromZ, final float toZ,
                                            final float fromY,  final float toY,
                                            final float alpha) {
        ParticleSegment segment = new ParticleSegment(this);

        segment.start = start;
        segment.end = end;
        segment.fromX = fromX;
        segment.toX = toX;
        segment.fromDepth = fromZ;
        segment.toDepth = toZ;
        segment.fromY = fromY;
        segment.toY = toY;
        segment.alpha = alpha;
        segment.index = segments.size();

        // start and end count rows of rowsPerBatch particles, so setup() must have set
        // rowsPerBatch first. For rows 1..3 with 30 per row, particleTotal is 60 and spawnCount
        // starts at pool index 30.
        int particleTotal = (segment.end - segment.start) * segment.owner.rowsPerBatch;

        segment.spawnCount = segment.start * segment.owner.rowsPerBatch;
        // This is float division, so an end equal to start gives an infinite or NaN step instead
        // of an exception.
        segment.depthStep = (segment.fromDepth - segment.toDepth) / particleTotal;
        segment.depthBase = segment.toDepth - segment.depthStep;
        segment.deltaX = segment.toX - segment.fromX;
        segment.deltaY = segment.toY - segment.fromY;
        segments.add(segment);

        return segment;
    }

    @Override
    public final void release() {

        app.engine.shaderCache.deleteProgram(program);
        program = null;

        app.engine.textureCache.releaseTexture(texture);
        texture = null;

        vertexBytes = null;
        vertexFloats = null;
        vertexShorts = null;
        indexBytes = null;
    }

    @Override
    public final void setup(int segmentCount) {
        // 120 vec4s per uniform upload at 4 vec4s (16 floats) per particle gives 30 particles per
        // row and count = segmentCount * 30. For 3 segments, count is 90 and vertexData holds
        // 90*16 + 480 = 1920 floats.
        capacity = 120;
        vec4sPerParticle = 4;
        stride = 4 * vec4sPerParticle;
        rowsPerBatch = capacity / vec4sPerParticle;
        count = segmentCount * rowsPerBatch;
        vertexData = new float[count * stride + capacity * 4];
        particles = new Particle[count];
        rowCount = rowsPerBatch;
        // Each vertex is 20 bytes: four floats for aPos followed by two unsigned shorts for aInd.
        // Each particle uses 6 vertices and 24 indices, which make 8 triangles.
        vertexStride = 20;
        verticesPerRow = 6;
        indicesPerRow = 24;
        vertexBytes = ByteBuffer.allocateDirect(vertexStride * (rowCount * verticesPerRow))
                .order(ByteOrder.nativeOrder());
        vertexFloats = vertexBytes.asFloatBuffer();
        vertexShorts = vertexBytes.asShortBuffer();

        float[] corners = new float[]{-1.0F, -1.0F, 0.0F, 1.0F, 0.0F, 0.0F, -1.0F, 0.5F, 1.0F, 0.0F,
                1.0F, -1.0F, 1.0F, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 0.0F, 0.0F,
                0.0F, 1.0F, 0.5F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F};

        ((Buffer) vertexFloats).position(0);

        int row;
        int vertex;
        for(row = 0; row < rowCount; ++row) {
            // The float and short views keep separate positions. The float view continues where
            // the last row's corners ended, while the short view is repositioned for each vertex
            // and overwrites the fifth float slot (byte offset 16) with the index pair.
            vertexFloats.put(corners);

            // Each vertex carries the index pair of its quad
            for(vertex = 0; vertex < verticesPerRow; ++vertex) {
                ((Buffer) vertexShorts).position(vertexStride / 2 * (vertex + verticesPerRow * row) + 8);
                // Row r points at vec4s 4r and 4r+1 of the uploaded uniform array, the first two
                // of that particle's four.
                vertexShorts.put((short)(vec4sPerParticle * row));
                vertexShorts.put((short)(vec4sPerParticle * row + 1));
            }
        }

        // The indices are unsigned bytes (GL_UNSIGNED_BYTE in draw). The largest is 6*29+5 = 179, so the
        // (byte) cast wraps it to a negative Java value while GL still reads 179.
        indexBytes = ByteBuffer.allocateDirect(indicesPerRow * rowCount).order(ByteOrder.nativeOrder());

        int[] rowIndices = new int[]{0, 1, 3, 1, 4, 3, 1, 2, 4, 2, 5, 4, 0, 3, 1, 1,
                3, 4, 1, 4, 2, 2, 4, 5};

        for(row = 0; row < rowCount; ++row) {
            // Each row reuses the 24-entry pattern shifted by 6 vertices, so row 1 starts 6, 7, 9.
            vertex = verticesPerRow * row;

            for(int index = 0; index < rowIndices.length; ++index) {
                indexBytes.put((byte)(rowIndices[index] + vertex));
            }
        }

        texture = app.engine.textureCache.createDdsTexture(15, R.drawable.particles);
        texture.loadToGl();

        program = app.engine.shaderCache.createShader("particles_a",
                R.raw.particle_a_vs, R.raw.particle_a_fs);
        // The offsets 0 and 16 match the 20-byte
        // vertex layout built above.
        program.addAttribute("aPos", GLES20.GL_FLOAT, 4, 0, false);
        program.addAttribute("aInd", GLES20.GL_UNSIGNED_SHORT, 2, 16, false);
        program.registerTexture(texture, "sTex0", 0);
        // uMatVP is bound to the shared camera matrix's array, and vecX, vecY and params are the
        // arrays that update() and draw() refill each frame.
        program.registerUniform("uMatVP", 4, 4, Camera.getSharedMatrix().values);
        program.registerUniform("uVecX", 3, 1, vecX);
        program.registerUniform("uVecY", 3, 1, vecY);
        program.registerUniform("uPars0", 4, 1, params);

        // Each applyUniform call uploads capacity entries of vertexData starting at
        // arrayUniform.offset, which draw() and drawSegment() move by 480 floats per row.
        arrayUniform = program.createUniform("uArray", capacity, vertexData);
    }

    public final void spawnParticle(final int segmentIndex, final int particleType) {
        ParticleSegment segment = (ParticleSegment)segments.get(segmentIndex);
        // Takes the segment's next pool index and advances spawnCount even when that index is out
        // of range or already filled, so every call consumes one index. The index is checked only
        // against the pool length, not segment.end.
        int batchIndex = segment.spawnCount;

        segment.spawnCount += 1;

        if (batchIndex >= 0 && batchIndex < particles.length) {
            if (particles[batchIndex] == null) {
                Particle particle = null;
                switch (particleType) {
                    case 0:
                        particle = new PetalParticle(this, batchIndex * stride);
                        break;
                    case 1:
                        particle = new WaveParticle(this, batchIndex * stride);
                        break;
                    case 2:
                        particle = new SwirlParticle(this, batchIndex * stride);
                }

                if (particle != null) {
                    liveCount += 1;
                    particle.slot = nextSlot;
                    nextSlot += 1;

                    // slot cycles through 0..29. writeVertices() compares it with slotLimits to
                    // decide how many particles show.
                    if (nextSlot >= maxParticles) {
                        nextSlot = 0;
                    }

                    // init runs after the slot is assigned and before the entry is stored. An
                    // unknown particleType leaves the entry null and liveCount unchanged.
                    particle.init(segment);
                    particles[batchIndex] = particle;
                }
            }

        }
    }

    public final void update(boolean butterfliesOn, boolean particlesOn) {
        if (liveCount > 0) {

            frameTime = app.engine.scaledMs;
            frameTimeF = frameTime;
            pictureIndex = AppConfig.getSettings().particlesIndex;
            // The chosen particle picture: for example, particlesIndex 4 gives 0.25. WaveParticle copies this into uOffset.
            pictureU = pictureIndex / 16.0f;
            // The butterfly limit grows with the square of the count setting, so 0.5 gives
            // (int)(30*0.25) = 7. The particle limit is linear, so 0.5 gives 15. Index 2 mirrors
            // index 1, and a switched-off group gets -1.
            slotLimits[0] = butterfliesOn ?
                    (int)(30.0D * Math.pow(AppConfig.getSettings().flyingButterflyCount, 2.0D)) : -1;
            slotLimits[1] = particlesOn ?
                    (int)(30.0f * AppConfig.getSettings().particleCount) : -1;
            slotLimits[2] = slotLimits[1];

            float[] body_matrix = settings.getBodyMatrix().values;

            // vecX and vecY take elements 0-2 and 4-6 of the body matrix, with w set to 0.
            ArrayUtils.setFloat4(vecX, body_matrix[0], body_matrix[1], body_matrix[2], 0.0F);
            ArrayUtils.setFloat4(vecY, body_matrix[4], body_matrix[5], body_matrix[6], 0.0F);
            ArrayUtils.setFloat4(params, 0.0F, 0.0F, 0.0F, 0.0F);

            for(int index = 0; index < count; ++index) {
                Particle active_particle = particles[index];

                if(active_particle != null && active_particle.alive) {
                    active_particle.update(frameTimeF);
                }
            }

            // Swirl and wave particles add elapsed to their x while updating, so it is cleared
            // once every live particle has had it.
            elapsed = 0.0F;
        }
    }

    @Override
    public final void draw() {
        if(liveCount <= 0) {
            return;
        }

        // Update time and orientation
        frameTime = app.engine.scaledMs;
        frameTimeF = this.frameTime;
        float[] body_matrix = settings.getBodyMatrix().values;

        ArrayUtils.setFloat4(vecX, body_matrix[0], body_matrix[1], body_matrix[2], 0.0F);
        ArrayUtils.setFloat4(vecY, body_matrix[4], body_matrix[5], body_matrix[6], 0.0F);
        ArrayUtils.setFloat4(params, 0.0F, 0.0F, 0.0F, 0.0F);

        // Bind vertex attributes
        app.engine.setBlendMode(1);
        // Depth test and depth writes stay off while the blended particles
        // draw and are restored at the end.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        arrayUniform.offset = 0;
        program.useProgram();
        int i;
        ShaderAttribute attrib;

        // Every attribute points into the same static vertexBytes with the 20-byte stride. The
        // position set before each call selects its offset: 0 for aPos, 16 for aInd.
        for(i = 0; i < program.attributeCount; ++i) {
            attrib = program.attributes[i];
            ((Buffer) vertexBytes).position(attrib.offset);
            GLES20.glVertexAttribPointer(attrib.location, attrib.count, attrib.type,
                    attrib.normalized, vertexStride, vertexBytes);
            GLES20.glEnableVertexAttribArray(attrib.location);
        }

        // Update particles and draw
        for(i = 0; i < count; i += rowsPerBatch) {
            // With count set by setup() as segmentCount * 30, every row is full, and the clamp
            // covers a shorter last row.
            int end = rowsPerBatch;

            if(end > count - i) {
                end = count - i;
            }

            // draw() advances live particles here but does not call writeVertices, so the uploaded
            // row holds whatever the last writeVertices call left in vertexData.
            for(int p = i; p < i + end; ++p) {
                Particle particle = particles[p];

                if(particle != null && particle.alive) {
                    particle.update(frameTimeF);
                }
            }

            program.applyUniform(arrayUniform);
            ((Buffer) indexBytes).position(0);
            // 24 indices per row.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, end * indicesPerRow, GLES20.GL_UNSIGNED_BYTE, indexBytes);
            // Moves the upload window to the next row: 30 particles * 16 floats = 480.
            arrayUniform.offset += rowsPerBatch * stride;
        }

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(true);
        ++frameCount;
    }

    /**
     * Unlike draw(), this sets no blend or depth state, does not advance particles and does not
     * refresh vecX, vecY or params. It packs and draws only the segment's rows.
     */
    public final void drawSegment(final int segmentIndex) {
        if (this.liveCount <= 0) {
            return;
        }

        // Bind vertex attributes
        this.arrayUniform.offset = 0;
        this.program.useProgram();
        int index;
        ShaderAttribute attrib;

        for (index = 0; index < this.program.attributeCount; index++) {
            attrib = this.program.attributes[index];
            ((Buffer) this.vertexBytes).position(attrib.offset);
            GLES20.glVertexAttribPointer(attrib.location, attrib.count, attrib.type,
                    attrib.normalized, this.vertexStride, this.vertexBytes);
            GLES20.glEnableVertexAttribArray(attrib.location);
        }

        // Update particles and draw
        ParticleSegment segment = (ParticleSegment)this.segments.get(segmentIndex);

        for (int i = segment.start; i < segment.end; ++i) {
            int i2 = i * this.rowsPerBatch;
            int end = this.rowsPerBatch;

            if (end > count - i2) {
                end = this.count - i2;
            }

            // Each entry in the row is packed into vertexData. Empty entries are parked at x -1000
            // with zero scale, and writeVertices parks dead or over-limit particles at -10000.
            for (index = i2; index < i2 + end; index++) {
                if (this.particles[index] != null) {
                    this.particles[index].writeVertices();
                } else {
                    // Empty slot: park it off screen
                    int offset = this.stride * index;
                    // Offsets 12 and 13 hold scaleX and halfSize, in the same layout
                    // writeVertices() uses.
                    this.vertexData[offset] = -1000.0F;
                    this.vertexData[offset + 12] = this.vertexData[offset + 13] = 0.0F;
                }
            }

            // capacity * 4 = 480 floats per row, the same spacing draw() uses, so rows 1 and 2
            // upload from floats 480 and 960.
            this.arrayUniform.offset = this.capacity * i * 4;
            this.program.applyUniform(this.arrayUniform);
            ((Buffer) indexBytes).position(0);
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, end * indicesPerRow, GLES20.GL_UNSIGNED_BYTE, indexBytes);
        }
    }
}
