/*
 * Animates a scene node's world matrix from keyframes in two modes. Unbaked, fromKeyframes packs
 * keys as deltas into a flat float array, and update plays them one key at a time, folding each
 * finished key into startFrame and writing startFrame combined with the partial current key into
 * the parent's world matrix. convertToMats bakes the same keys into one accumulated matrix per key
 * and switches to baked mode. In baked mode, advance moves a 0..1 progress according to the wrap
 * mode and sample interpolates the matrices into the parent. load and write move the state through
 * binary streams in the same field order.
 */
package com.app.render;

import android.util.Log;

import com.dalmeren.math.Matrix;
import com.dalmeren.math.Matrix4;
import com.dalmeren.model.Keyframe;
import com.dalmeren.model.TmAnimation;
import com.telrezo.tools.BinaryIO;
import com.telrezo.tools.BinaryWritable;
import com.telrezo.tools.MathUtils;
import com.telrezo.tools.Profiler;
import com.dalmeren.math.Vector3;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NodeAnim implements BinaryWritable {
    /**
     * Fixed time added per update call and multiplied into each advance step; because it is
     * static, it paces every instance at once.
     */
    public static float timeScale = 10f;
    /**
     * Shared scratch: it holds startFrame's old value while a product overwrites it, and in update
     * it holds one key's layout for the partly applied key.
     */
    static float[] tmpMatrix = new float[12];
    static Vector3 tmpVector = new Vector3();
    SceneNode parent;
    public Matrix[] mats;
    public float progress;
    public float duration;
    int keyCount;
    public float invDuration;
    /**
     * currentKey indexes keys, and currentOffset is currentKey * 11, where that key's floats
     * start.
     */
    int currentKey;
    int currentOffset;
    float elapsed;
    /**
     * 0 wraps around, 1 ping-pongs, 2 plays once and stops, 3 wraps to an offset of loops /
     * matCount; any other value behaves as 0.
     */
    public int wrapMode;
    public int loops;
    public boolean playing;
    public boolean forward;
    public float speed;
    int loopIteration;
    /**
     * Transform accumulated over all finished keys; currentFrame holds the key being built.
     */
    Matrix startFrame;
    Matrix currentFrame;
    float[] keys;
    boolean baked;
    int matCount;

    public NodeAnim() {
        this.wrapMode = 0;
        this.loops = 1;
        this.playing = false;
        this.forward = true;
        this.speed = 1.0f;
        this.loopIteration = 0;
        this.startFrame = new Matrix();
        this.currentFrame = new Matrix();
        this.keys = null;
        this.baked = false;
        this.matCount = 0;
        this.mats = null;
        this.progress = 0.0f;
    }

    private static void updateMatrix(float[] out, float[] src, int offset) {
        Matrix.setRotationFromAxisAngle(out, src, offset + 4);
        Matrix.setTranslation(out, src, offset + 1);
    }

    /**
     * Counts a finished pass and reports whether another is allowed. With the default loops of 1,
     * the first call already returns false, so the animation plays once. A negative loops never
     * runs out.
     */
    private boolean hasMoreLoops() {
        this.loopIteration += 1;
        if (loopIteration < loops || loops < 0) {
            return true;
        }
        return false;
    }

    /**
     * Reads the fields in the order write emits them, starting at keyCount. Returns 0, or -1 on an
     * IOException; fields read before the failure keep their new values.
     */
    public final int load(BinaryIO binaryIO, DataInputStream dis) {
        Profiler.startTime = System.nanoTime();
        try {
            keyCount = dis.readInt();
            currentKey = dis.readInt();
            currentOffset = dis.readInt();
            elapsed = dis.readFloat();
            duration = dis.readFloat();
            invDuration = dis.readFloat();
            wrapMode = dis.readInt();
            loops = dis.readInt();

            // The file holds 11 floats per key. With zero keys, the current keys array is kept.
            if (keyCount * 11 > 0) {
                keys = new float[keyCount * 11];
                for (int n = 0; n < keyCount * 11; n++) {
                    keys[n] = dis.readFloat();
                }
            }
            baked = dis.readBoolean();
            matCount = dis.readInt();
            if (matCount > 0) {
                mats = new Matrix[matCount];
                for (int i = 0; i < matCount; i++) {
                    mats[i] = new Matrix();
                    binaryIO.readFloats(mats[i].values);
                }
            }
        } catch (IOException ioexception) {
            Log.e("NodeAnim", "!!! LOAD ERROR !!!");
            ioexception.printStackTrace();
            return -1;
        }
        Profiler.logDeltaTime(-1L, "LOAD NODEANIM");
        return 0;
    }

    @Override
    public final int write(BinaryIO binaryIO, DataOutputStream dos) {
        // The int 6 goes through binaryIO ahead of the fields; load starts straight at keyCount
        // and reads no such value.
        binaryIO.writeInt(6);
        try {
            dos.writeInt(keyCount);
            dos.writeInt(currentKey);
            dos.writeInt(currentOffset);
            dos.writeFloat(elapsed);
            dos.writeFloat(duration);
            dos.writeFloat(invDuration);
            dos.writeInt(wrapMode);
            dos.writeInt(loops);

            {
                int length = keyCount * 11;
                String s = "keysCount = " + keyCount + "; size(B) = " + (length*4);
                if (length > 0) {
                    for (int n = 0; n < length; n++) {
                        dos.writeFloat(keys[n]);
                    }   
                }
            }
            dos.writeBoolean(baked);
            dos.writeInt(matCount);
            {
                int length = (matCount);
                String s = "matsCount = " + matCount + "; size(B) = " + (matCount*12*4);
                if (length > 0) {
                    for (int n = 0; n < length; n++) {
                        binaryIO.writeFloats(mats[n].values);
                    }
                }
            }
        } catch (IOException ex) {
            Log.e("NodeAnim", "!!! SAVE ERROR !!!");
            ex.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Bakes the keys. Each key's matrix is folded into startFrame the same way update folds
     * finished keys, and the running result is copied into mats with that key's scale (floats
     * 8..10) applied to its columns. The keys are then dropped. duration and invDuration are kept,
     * and advance uses invDuration for its step.
     */
    public final void convertToMats() {
        if (keyCount <= 0) {
            return;
        }
        if (keys == null) {
            return;
        }
        int ki = 0;
        String s = "convertToMats() keys = " + keyCount;
        int count = keyCount;
        mats = new Matrix[count];
        boolean firstFrame = true;
        startFrame.setIdentity();
        for (int i = 0; i < count; i++) {
            updateMatrix(currentFrame.values, keys, ki);
            if (firstFrame) {
                firstFrame = false;
                Matrix.copy(currentFrame.values, startFrame.values);
            } else {
                // startFrame is both an input and the destination, so its old value is copied to
                // tmpMatrix before the product overwrites it.
                Matrix.copy(startFrame.values, tmpMatrix);
                Matrix.multiply3x3(startFrame.values, tmpMatrix,
                        currentFrame.values);
                Matrix.addTranslation(startFrame.values, tmpMatrix,
                        currentFrame.values);
            }
            ki += 11;
            mats[i] = new Matrix();
            Matrix.copy(startFrame.values, mats[i].values);
            Matrix4.scaleColumns(mats[i].values, keys, 8 + i * 11);
            Matrix4.logMatrix(mats[i].values);
        }
        // With keyCount 0 and baked set, update takes the advance path and write emits no key
        // floats.
        matCount = count;
        keyCount = 0;
        keys = null;
        baked = true;
    }

    /**
     * The first key is stored as an absolute pose with time 0 and its raw rotation values. Each
     * later key stores the change in time and position from the key before, the normalized axis,
     * the wrapped angle and its absolute scale. With key times 0, 24 and 48, the steps are 5 and
     * 5, duration is 10 and invDuration is 0.1. A null key list leaves keys unchanged and sets
     * duration to 0.
     */
    public final void fromKeyframes(TmAnimation ta) {
        if (ta == null) {
            return;
        }

        float maxT = 0.0f;
        float minFrameT = 0.20833333f;
        Keyframe prevKey = null;
        if (ta.keys != null) {
            keyCount = ta.keys.size();
            // 11 floats per key: time, translation, rotation axis, angle, scale
            keys = new float[keyCount * 11];
            for (int i = 0, ki = 0; i < keyCount; i++) {
                Keyframe key = (Keyframe) ta.keys.get(i);
                tmpVector.set(key.rotX, key.rotY, key.rotZ);
                tmpVector.normalize();
                if (prevKey == null) {
                    keys[ki++] = 0.0f;
                    keys[ki++] = key.posX;
                    keys[ki++] = key.posY;
                    keys[ki++] = key.posZ;
                    keys[ki++] = key.rotX;
                    keys[ki++] = key.rotY;
                    keys[ki++] = key.rotZ;
                    keys[ki++] = key.rotW;
                    keys[ki++] = key.scaleX;
                    keys[ki++] = key.scaleY;
                    keys[ki++] = key.scaleZ;
                } else {
                    // duration becomes the largest scaled time of any key after the first.
                    float t = key.time * minFrameT;
                    if (t > maxT) {
                        maxT = t;
                    }
                    keys[ki++] = (key.time - prevKey.time) * minFrameT;
                    keys[ki++] = key.posX - prevKey.posX;
                    keys[ki++] = key.posY - prevKey.posY;
                    keys[ki++] = key.posZ - prevKey.posZ;
                    keys[ki++] = tmpVector.x;
                    keys[ki++] = tmpVector.y;
                    keys[ki++] = tmpVector.z;
                    keys[ki++] = MathUtils.wrapAngle(key.rotW);
                    keys[ki++] = key.scaleX;
                    keys[ki++] = key.scaleY;
                    keys[ki++] = key.scaleZ;
                }
                prevKey = key;
            }
        } else {
            maxT = 0.0f;
        }

        elapsed = 0.0f;
        duration = maxT;
        invDuration = 0.0f;
        // Below 0.001, invDuration stays 0, so playback does not step instead of dividing by a
        // tiny duration.
        if (duration > 0.001f) {
            invDuration = 1.0f / duration;
        }
    }

    /**
     * Deep-copies the matrices, keys and mats so the two animations run independently. parent is
     * not copied, and when the source has no keys or mats, this object keeps its own arrays.
     */
    public final void copyFrom(NodeAnim na) {
        wrapMode = na.wrapMode;
        loops = na.loops;
        playing = na.playing;
        forward = na.forward;
        speed = na.speed;
        loopIteration = na.loopIteration;
        keyCount = na.keyCount;
        currentKey = na.currentKey;
        currentOffset = na.currentOffset;
        elapsed = na.elapsed;
        duration = na.duration;
        invDuration = na.invDuration;
        startFrame = new Matrix(na.startFrame);
        currentFrame = new Matrix(na.currentFrame);
        if (na.keys != null) {
            keys = na.keys.clone();
        }
        baked = na.baked;
        matCount = na.matCount;
        progress = na.progress;
        if (na.mats != null) {
            mats = new Matrix[na.mats.length];
            for (int i = 0; i < na.mats.length; i++) {
                mats[i] = new Matrix(na.mats[i]);
            }
        }
    }

    /**
     * Goes through a temporary so the product never reads a matrix it is writing. Only mats
     * change; keys and startFrame are untouched.
     */
    public final void transform(Matrix m) {

        if (mats == null || mats.length <= 0) {
            return;
        }
        Matrix tmpMat = new Matrix();
        for (int i = 0; i < mats.length; i++) {
            Matrix.multiply(tmpMat.values, mats[i].values, m.values);
            mats[i].set(tmpMat.values);
        }
    }

    /**
     * t at or below 0 gives the first matrix and t at or above 1 gives the last; in between, the
     * two neighbouring matrices are lerped. With matCount 5 and t 0.6, tFactor is 2.4, so mats[2]
     * and mats[3] are blended at 0.4.
     */
    public final void sample(float[] output, float t) {
        int index = 0;
        float tFactor = 0.0f;
        if (t <= 0.0f) {
            Matrix.copy(mats[0].values, output);
        } else if (t >= 1.0f) {
            Matrix.copy(mats[matCount - 1].values, output);
        } else {
            tFactor = t * (matCount - 1);
            index = (int) tFactor;
            Matrix.copy(mats[index].values, output);
            Matrix.lerp(output, mats[index].values, mats[(index + 1)].values, (tFactor - index));
        }
    }

    /**
     * Once elapsed passes duration, the finished key is folded into startFrame and the next key
     * becomes current, with its time field as the new duration. After the last key, the index
     * returns to 0 and the call returns without posing the parent; the next fold then restarts
     * from identity.
     */
    public final void update() {
        if (baked) {
            advance();
        } else {
            if (playing) {
                elapsed += timeScale;
                if (elapsed > duration) {
                    elapsed -= duration;
                    if (currentKey == 0) {
                        startFrame.setIdentity();
                    }
                    updateMatrix(currentFrame.values, keys, currentOffset);
                    Matrix.copy(startFrame.values, tmpMatrix);
                    Matrix.multiply3x3(startFrame.values, tmpMatrix, currentFrame.values);
                    Matrix.addTranslation(startFrame.values, tmpMatrix, currentFrame.values);
                    currentKey++;
                    if (currentKey >= keyCount) {
                        currentKey = 0;
                        currentOffset = 0;
                        return;
                    } else {
                        // Indexes 11 floats per key.
                        currentOffset = currentKey * 11;
                        duration = keys[currentOffset];
                        if (duration > 0.0f) {
                            invDuration = 1.0f / duration;
                        } else {
                            invDuration = 0.0f;
                        }
                    }
                }
                // t is the played fraction of the key. With duration 5 and elapsed 2.5, t is 0.5,
                // so half the translation and half the angle are applied while the axis stays
                // whole. tmpMatrix is laid out as one key so updateMatrix can read it at offset 0,
                // and scale is not applied.
                float t = elapsed * invDuration;
                for (int i = 1; i < 4; i++) {
                    tmpMatrix[i] = keys[currentOffset + i] * t;
                    tmpMatrix[i + 3] = keys[currentOffset + i + 3];
                }
                tmpMatrix[7] = keys[currentOffset + 7] * t;
                updateMatrix(currentFrame.values, tmpMatrix, 0);
                // With no parent, the frame is computed but drives nothing.
                if (parent != null) {
                    Matrix.multiply3x3(parent.worldMatrix.values, startFrame.values, currentFrame.values);
                    Matrix.addTranslation(parent.worldMatrix.values, startFrame.values, currentFrame.values);
                }
            }
        }
    }

    /**
     * Each call adds step to progress: timeScale 10, invDuration 0.01 and speed 1 give 0.1, so ten
     * calls cover the animation. The parent is posed on every call, whether or not the animation
     * is playing.
     */
    public final void advance() {
        if (playing) {
            float step = timeScale * invDuration * speed;
            switch (wrapMode) {
                case 1:
                    if (forward) {
                        progress += step;
                        if (progress >= 1.0f) {
                            // Reflects the overshoot, so 1.05 becomes 0.95 and playback turns
                            // back. Each turn counts as a pass, and when passes run out, playback
                            // stops exactly at that end.
                            progress = 2.0f - progress;
                            forward = false;
                            if (!hasMoreLoops()) {
                                playing = false;
                                progress = 1.0f;
                            }
                        }
                        break;
                    } else {
                        progress -= step;
                        if (progress < 0.0f) {
                            progress = -progress;
                            forward = true;
                            if (!hasMoreLoops()) {
                                playing = false;
                                progress = 0.0f;
                            }
                        }
                        break;
                    }

                // Stops clamped at the end and flips forward, so the next play runs back the other
                // way.
                case 2:
                    if (forward) {
                        progress += step;
                        if (progress > 1.0f) {
                            progress = 1.0f;
                            playing = false;
                            forward = false;
                        }
                    } else {
                        progress -= step;
                        if (progress < 0.0f) {
                            progress = 0.0f;
                            playing = false;
                            forward = true;
                        }
                    }
                    break;

                case 3:
                    progress += step;
                    if (progress >= 1.0f) {
                        // Loops 2, matCount 10 and progress 1.05 give 0.25. A result still at 1 or
                        // more falls back to 0, and this mode never stops playing.
                        progress = (float) loops / matCount + (progress - 1.0f);
                        if (progress >= 1.0f) {
                            progress = 0.0f;
                        }
                    }
                    break;

                case 0:
                default:
                    progress += step;
                    if (progress > 1.0f) {
                        // 1.05 wraps to 0.05, and when passes run out, playback stops at 0.
                        // Because the test is > 1, exactly 1.0 is kept until the next step.
                        progress -= 1.0f;
                        if (!hasMoreLoops()) {
                            progress = 0.0f;
                            playing = false;
                        }

                    }
            }
        }
        if (parent != null) {
            sample(parent.worldMatrix.values, progress);
        }
    }
}
