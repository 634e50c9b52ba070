/*
 * Moves the wallpaper camera each frame. updateFrame either pins the body camera at a fixed drift
 * position or advances a wrapped phase in [0,1) using the resolved camera mode: eased follow,
 * quarter-turn steps, constant spin, or one of three drag styles. It then places the camera with
 * applyDrift. When the gyro is on, it interpolates a pivot distance from sampleTable at the
 * current phase and tilts the body camera's model matrix with yaw and pitch taken from the
 * orientation sensor. Each time the phase wraps, advancePhase calls the renderer's animateCamera.
 * setupMatrices must run before updateFrame, and setEventTarget must supply the animation that
 * applyDrift samples.
 */
package com.tallevan.myflower;

import com.dalmeren.math.Matrix;
import com.dalmeren.math.Matrix4;
import com.dalmeren.math.Vector3;
import com.app.render.Camera;
import com.app.render.NodeAnim;
import com.app.render.RenderManager;
import com.telrezo.tools.MathUtils;
import com.telrezo.tools.OrientationSensor;
import com.tallevan.myflower.particle.TouchHandler;

public final class FlowerScene {
    /**
     * Camera position around the scene as a fraction of a turn, kept in [0,1) by advancePhase;
     * applyDrift turns it into a shift of the sampled transform, and the gyro pivot lookup reads
     * it.
     */
    public float phase;
    /**
     * In mode 4 this holds the drag target phase; it is reset to the current phase whenever the
     * resolved mode changes, so a new drag starts from where the camera is.
     */
    float lastPhase;
    int lastMode;
    /**
     * 0 while mode 3 rests on targetStep, 1 while a 500-unit step towards pendingStep is
     * animating; startStep only begins a step from 0.
     */
    int stepState;
    /**
     * Quarter index the camera rests on in mode 3; the phase target is targetStep * 0.25, so 2
     * means 0.5.
     */
    int targetStep;
    int pendingStep;
    float gainU;
    float gainV;
    float gainW;
    float baseOffset;
    boolean wasSettling;
    float settleRate;
    float settleElapsed;
    float lastSettleValue;
    float phaseError;
    boolean wasHolding;
    /**
     * Fling velocity for mode 2 in phase per time unit, clamped to plus or minus springLimit while
     * dragging and decayed after release.
     */
    float springVelocity;
    float prevAccel;
    float curAccel;
    float springEpsilon;
    float springLimit;
    /**
     * Gyro-integrated tilt angles, with headPitch below, used once the renderer has loaded and
     * clamped to plus or minus 0.13962634 and 0.08726646 each frame.
     */
    float headYaw;
    float headPitch;
    final float maxYawLimit;
    final float maxPitchLimit;
    final float degreeToRadian;
    float yawSpeed;
    float smoothedYaw;
    float rawYawDelta;
    float prevYawSample;
    float smoothedPitch;
    float rawPitchDelta;
    float prevPitchSample;
    /**
     * One row per flower index, each holding six (x, y, z) anchor points in ascending x;
     * buildSampleTable reduces them to phase/distance pairs, and getFlowerIndex selects the row,
     * so that index must stay within 0..3.
     */
    static float[][] anchorTable = new float[][] {
        new float[] {
           -2.3F, 1.4F, 42.6F, -0.9F, 1.4F, 42.6F,
           17.5F, -5.6F, 43.4F, 28.5F, -6.3F, 43.4F,
           46.9F, 8.5F, 42.5F, 61F, 1.4F, 42.6F
        }, new float[] {
           -2.3F, 24F, 43F, -1.8F, 24F, 43F,
           14.6F, 8.7F, 43F, 31.5F, 19.3F, 44.8F,
           48.3F, 10.3F, 44.8F, 61F, 24F, 43F
        }, new float[] {
           -2.3F, -3F, 46.8F, -1.1F, -3F, 46.8F,
           12.7F, -10.9F, 47.7F, 30.2F, -3.9F, 44.2F,
           43.8F, -10.6F, 45.6F, 61F, -3F, 46.8F
        }, new float[] {
           -2.3F, 16.2F, 44F, 13.6F, 5F, 43F,
           30F, 15F, 42F, 47.7F, 4.1F, 42F,
           59.8F, 16.2F, 44F, 61F, 16.2F, 44F
        }
    };
    /**
     * Four rows of six (phase, pivot distance) pairs with ascending phase values, read by the gyro
     * lookup in updateFrame.
     */
    float[][] sampleTable;
    TouchHandler touchInput;
    RenderManager frameClock;
    SceneRenderer renderContext;
    float idleFactor;
    long motionStartTime;
    float nearestTarget;
    long currentTime;
    OrientationSensor orientationSensor;
    Matrix4 baseMatrix;
    public Camera bodyTransform;
    public Camera headTransform;
    NodeAnim eventTarget;
    Matrix tmpMatrix;
    /**
     * Scratch matrices shared by every instance; updateFrame rebuilds them from identity before
     * use, so nothing survives between frames, but two scenes updating at once would share them.
     */
    static Matrix4 localMatrix;
    static Matrix4 accumMatrix;

    public FlowerScene(SceneRenderer renderContext) {
        idleFactor = 0.5F;
        phase = 0.0F;
        lastPhase = phase;
        lastMode = -1;
        stepState = 0;
        targetStep = 0;
        pendingStep = 0;
        gainU = 1.0F;
        gainV = 1.0F;
        gainW = 1.0F;
        baseOffset = -0.25F;
        wasSettling = false;
        settleRate = 0.0016666667F;
        wasHolding = false;
        springEpsilon = 1.0E-5F;
        springLimit = 3.3333334E-4F;
        maxYawLimit = 0.13962634F;
        maxPitchLimit = 0.08726646F;
        degreeToRadian = 0.017453292F;
        yawSpeed = 0.0F;
        smoothedYaw = 0.0F;
        rawYawDelta = 0.0F;
        prevYawSample = 0.0F;
        smoothedPitch = 0.0F;
        rawPitchDelta = 0.0F;
        prevPitchSample = 0.0F;
        tmpMatrix = new Matrix();
        this.renderContext = renderContext;
        this.frameClock = this.renderContext.engine;
        this.orientationSensor = this.renderContext.sensors;
        this.bodyTransform = new Camera(this.renderContext.engine);
        this.headTransform = new Camera(this.renderContext.engine);
        // The starting phase comes from the same setting that mode 7 eases towards, so that mode
        // starts already at its target.
        this.phase =
            AppConfig.instance.brightness;
        this.buildSampleTable();
    }

    /**
     * Samples the event target's transform at time 0, adds 63.2 * u to element 3 of its values and
     * installs it on the body camera, so u = 0.5 adds 31.6 relative to the sampled pose.
     */
    private void applyDrift(float u) {
        this.eventTarget.sample(this.tmpMatrix.values, 0.0F);
        this.tmpMatrix.values[3] += 63.2F * u;
        this.bodyTransform.setTransform(this.tmpMatrix);
    }

    /**
     * Adds du and wraps once: 0.9 + 0.2 gives 0.1 and animateCamera(true), while 0.05 - 0.1 gives
     * 0.95 and animateCamera(false). Exactly 1.0 wraps to 0, and a du of magnitude 1 or more
     * leaves phase outside [0,1).
     */
    private void advancePhase(float du) {
        this.phase += du;
        if (this.phase >= 1.0F) {
            this.phase -= 1.0F;
            this.renderContext.animateCamera(true);
        } else if (this.phase < 0.0F) {
            this.phase += 1.0F;
            this.renderContext.animateCamera(false);
        }

    }

    /**
     * Only scene 0 follows the cameraMode setting, through the table, so setting 0 gives mode 3
     * and setting 4 gives mode 0. An index outside 0..7 falls back to entry 0, and every other
     * scene uses mode 7.
     */
    private int resolveMode() {
        int mode = 7;
        if (this.renderContext.sceneId == 0) {
            int[] modeMap = new int[]{3, 4, 5, 6, 0, 1, 2, 7};
            int sel = AppConfig.getSettings().cameraMode;
            mode = modeMap[sel >= modeMap.length || sel < 0 ? 0 : sel];
        }
        return mode;
    }

    // Converts each anchor point into a (normalized position, distance from pivot) pair.
    private void buildSampleTable() {
        this.sampleTable = new float[4][12];
        float originY = -57.8F;
        float originZ = 53.9F;

        int row;
        for(row = 0; row < 4; ++row) {
            for(int idx = 0; idx < 6; ++idx) {
                // x is shifted by 2.25 and scaled onto the phase scale: anchor x -0.9 maps to 1.35
                // * 0.015822785 ≈ 0.0214, and 61 maps to about 1.0008.
                float x = (anchorTable[row][idx * 3] + 2.25F) * 0.015822785F;
                float dy = anchorTable[row][idx * 3 + 1] - originY;
                float dz = anchorTable[row][idx * 3 + 2] - originZ;
                sampleTable[row][idx * 2] = x;
                sampleTable[row][idx * 2 + 1] = (float)Math.sqrt(dy * dy + dz * dz);
            }

            // Row 0 measures distances from the pivot (-57.8, 53.9) in the Y-Z plane; rows 1 to 3
            // use (-73.6, 56.7), and x never enters the distance.
            originY = -73.6F;
            originZ = 56.7F;
        }

    }

    public final Matrix4 getBodyMatrix() {
        return this.bodyTransform.getModelMatrix();
    }

    /**
     * Starts a quarter step only in mode 3 and only when no step is running; dir 0 aims at
     * targetStep - 1 and any other value at targetStep + 1, while updateFrame animates from
     * motionStartTime.
     */
    public final void startStep(int dir) {
        if (this.resolveMode() == 3 && this.stepState == 0) {
            int reverse = dir == 0 ? 1 : 0;
            if (reverse == 0) {
                this.stepState = 1;
                this.motionStartTime = this.renderContext.engine.now;
                this.pendingStep = this.targetStep + 1;
            } else {
                this.stepState = 1;
                this.motionStartTime = this.renderContext.engine.now;
                this.pendingStep = this.targetStep - 1;
            }
        }

    }

    public final void setEventTarget(NodeAnim eventTarget) {
        this.eventTarget = eventTarget;
    }

    /**
     * Must run before updateFrame, since it captures touchInput and creates baseMatrix, both used
     * there. The body camera looks from (0, -160, 150) along +Y with Z up, and its field-of-view
     * base differs for landscape and portrait before being warped by the aspect ratio.
     */
    final void setupMatrices() {
        this.touchInput = this.renderContext.touchState;
        Vector3 up = new Vector3(0.0F, 0.0F, 1.0F);
        Vector3 eye = new Vector3(0.0F, -160.0F, 150.0F);
        Vector3 center = new Vector3(0.0F, 0.0F, 150.0F);
        Matrix4 lookAt = new Matrix4();
        lookAt.setLookAt(eye, center, up);
        this.bodyTransform.applyMatrix(lookAt);
        float aspect = this.renderContext.engine.aspect;
        float fovBase = aspect > 1.0F ? 0.28241172F : 0.3173183F;
        float warped = MathUtils.warpAngle(fovBase, aspect);
        this.bodyTransform.setPerspective(warped, aspect);
        this.baseMatrix = new Matrix4(lookAt);
        Vector3 headUp = new Vector3(0.0F, 0.0F, 1.0F);
        // The head camera looks at the origin from 20 units along -Y; its zoom grows with aspect
        // (aspect 0.5 gives 5), and nodeMask -1 sets every bit.
        Vector3 headEye = new Vector3(0.0F, -20.0F, 0.0F);
        Vector3 headCenter = new Vector3(0.0F, 0.0F, 0.0F);
        Matrix4 headLookAt = new Matrix4();
        headLookAt.setLookAt(headEye, headCenter, headUp);
        this.headTransform.applyMatrix(headLookAt);
        this.headTransform.setZoom(aspect * 10.0F);
        this.headTransform.nodeMask = -1;
    }

    final void updateFrame() {
        int bodyMode = AppConfig.getSettings().cameraLock;
        if (this.renderContext.sceneId != 0) {
            bodyMode = 0;
        }

        // A positive cameraLock in scene 0 pins the camera: lock 1 gives (1 + 2) * 0.125 = 0.375,
        // lock 6 gives 1.0, which is not above 1 and stays, and lock 7 gives 1.125 - 1 = 0.125.
        // Phase itself is left unchanged.
        if (bodyMode > 0) {
            bodyMode += 2;
            float driftPhase = bodyMode * 0.125F;
            if (driftPhase > 1.0F) {
                driftPhase -= 1.0F;
            }

            this.applyDrift(driftPhase);
        } else {
            // Frame time step; every rate below is multiplied by it, so all speeds are per unit of
            // this time.
            float dt = this.frameClock.scaledMsFloat;
            int mode = this.resolveMode();
            if (this.lastMode != mode) {
                this.lastMode = mode;
                this.lastPhase = this.phase;
            }

            float flowerFactor;
            // cameraSpeed 0, 2 and 3 pick 0.8, 1.8 and 2.5, and any other value, including 1,
            // gives 1.25; the factor scales the spin modes and the drag distance.
            switch (AppConfig.getSettings().cameraSpeed) {
                case 0:
                    flowerFactor = 0.8F;
                    break;
                case 2:
                    flowerFactor = 1.8F;
                    break;
                case 3:
                    flowerFactor = 2.5F;
                    break;
                default:
                    flowerFactor = 1.25F;
            }

            float diff;
            float delta;
            if (mode == 7) {
                // Ease towards the configured phase with a limited speed.
                delta = AppConfig.instance.brightness - this.phase;
                if (delta > 0.5F) {
                    --delta;
                } else if (delta < -0.5F) {
                    ++delta;
                }

                // The speed cap is proportional to the remaining gap, and speed changes by at most
                // 1e-5 * dt per frame. A gap of 0.2 caps speed at 0.001 per time unit, so the
                // camera accelerates, then slows as the gap shrinks.
                float maxSpeed = 0.005F * delta;
                diff = 1.0E-5F * dt;
                if (delta > 0.0F) {
                    this.yawSpeed += diff;
                    if (this.yawSpeed > maxSpeed) {
                        this.yawSpeed = maxSpeed;
                    }
                } else {
                    this.yawSpeed -= diff;
                    if (this.yawSpeed < maxSpeed) {
                        this.yawSpeed = maxSpeed;
                    }
                }

                this.advancePhase(this.yawSpeed * dt);
            } else if (mode == 3) {
                // Quarter-turn steps animated over 500 ms.
                float dt2;
                // At rest the phase is snapped onto the current quarter each frame through the
                // folded difference, so no drift can build up.
                if (this.stepState == 0) {
                    dt2 = this.targetStep * 0.25F - this.phase;
                    if (dt2 > 0.5F) {
                        --dt2;
                    } else if (dt2 < -0.5F) {
                        ++dt2;
                    }

                    this.advancePhase(dt2);
                } else {
                    this.currentTime = this.renderContext.engine.now;
                    long duration = this.motionStartTime;
                    float pos;
                    // Elapsed time is turned into t clamped to [0,1] over 500 units; before
                    // motionStartTime, t is 0.
                    if (this.currentTime <= duration) {
                        dt2 = 0.0F;
                    } else if (this.currentTime >= this.motionStartTime + 500L) {
                        dt2 = 1.0F;
                    } else {
                        dt2 = (float)(this.currentTime - this.motionStartTime) / 500.0F;
                    }

                    // pos = 0.5 + 0.5 sin((t + 1.5)π) eases from 0 at t = 0 through 0.5 at t = 0.5
                    // to 1 at t = 1.
                    float sinVal = (float)Math.sin((dt2 + 1.5F) * 3.1415925F);
                    pos = 0.5F + sinVal * 0.5F;
                    float diff2;
                    // Near the end the step is committed. Java's % keeps the sign, so -1 stays -1,
                    // and the fold turns its target of -0.25 into phase 0.75.
                    if (pos >= 0.999F) {
                        this.stepState = 0;
                        this.pendingStep %= 4;
                        this.targetStep = this.pendingStep;
                        diff2 = this.targetStep * 0.25F - this.phase;
                        if (diff2 > 0.5F) {
                            --diff2;
                        } else if (diff2 < -0.5F) {
                            ++diff2;
                        }

                        this.advancePhase(diff2);
                    } else {
                        // Phase is placed absolutely at the base quarter plus or minus pos
                        // quarters: targetStep 1, pendingStep 2 and pos 0.5 give 0.375.
                        diff2 = this.targetStep * 0.25F - this.phase;
                        if (this.targetStep < this.pendingStep) {
                            diff2 += pos * 0.25F;
                        } else {
                            diff2 -= pos * 0.25F;
                        }

                        if (diff2 > 0.5F) {
                            --diff2;
                        } else if (diff2 < -0.5F) {
                            ++diff2;
                        }

                        this.advancePhase(diff2);
                    }
                }
            } else if (mode == 5) {
                // Modes 5 and 6 spin at a constant 1e-5 * flowerFactor per time unit in opposite
                // directions; at factor 1.25 a full turn takes 80000 units.
                delta = -1.0E-5F * flowerFactor * dt;
                this.advancePhase(delta);
            } else if (mode == 6) {
                delta = 1.0E-5F * flowerFactor * dt;
                this.advancePhase(delta);
            } else if (mode == 4) {
                // Drag sets a target phase that is followed with limited speed.
                delta = this.touchInput.totalDx;
                // totalDx is zeroed after reading so each bit of drag is used once. A drag of the
                // full width at factor 1 moves the phase by 0.25, a quarter turn, and positive
                // totalDx lowers it.
                diff = -1.0F * delta * 0.25F * flowerFactor * this.frameClock.invWidth;
                this.touchInput.totalDx = 0.0F;
                this.lastPhase += diff;
                this.lastPhase = MathUtils.fraction(this.lastPhase);
                // Follow speed is 0.002 times the wrapped gap to lastPhase from hueDifference,
                // capped at 0.001 per time unit before scaling by dt; a gap of 0.25 gives 0.0005.
                diff = 0.002F * MathUtils.hueDifference(this.phase, this.lastPhase);
                if (diff > 0.001F) {
                    diff = 0.001F;
                } else if (diff < -0.001F) {
                    diff = -0.001F;
                }

                diff *= dt;
                float hueDiff = MathUtils.hueDifference(this.phase, this.lastPhase);
                if(diff > 0.0F && hueDiff < 0.0F || diff < 0.0F && hueDiff > 0.0F) {
                    diff = this.lastPhase - this.phase;
                }

                this.advancePhase(diff);
            } else if (mode == 1) {
                // Mode 1 applies the drag directly, with no easing, settle or inertia.
                delta = this.touchInput.totalDx;
                diff = -1.0F * delta * 0.25F * flowerFactor * this.frameClock.invWidth;
                this.touchInput.totalDx = 0.0F;
                this.advancePhase(diff);
            } else if (mode == 0) {
                // Free drag; on release settle to the nearest quarter.
                if (!this.touchInput.pressed) {
                    float curPos;
                    // On the first released frame the quarters 0, 0.25, 0.5, 0.75 and 1.0 are
                    // scanned for the nearest one. The strict comparison keeps the lower quarter
                    // on a tie, so phase 0.125 picks 0, and phase 0.9 picks 1.0 with phaseError
                    // 0.1.
                    if (!this.wasSettling) {
                        this.wasSettling = true;
                        this.nearestTarget = 0.0F;
                        this.settleElapsed = 0.0F;
                        this.lastSettleValue = 0.0F;
                        diff = 1000.0F;
                        int step = 0;

                        while(true) {
                            if (step > 4) {
                                this.phaseError = this.nearestTarget - this.phase;
                                break;
                            }

                            curPos = step * 0.25F;
                            float d = Math.abs(curPos - this.phase);
                            if (d < diff) {
                                this.nearestTarget = curPos;
                                diff = d;
                            }

                            ++step;
                        }
                    }

                    this.settleElapsed += dt;
                    // Progress reaches 1 after 1 / settleRate = 600 time units. Each frame adds
                    // the change in the eased value times phaseError, so the increments sum to val
                    // * phaseError, and the branch below closes the rest.
                    curPos = this.settleElapsed * this.settleRate;
                    if (curPos > 1.0F) {
                        // Past the settle time the phase is moved onto the target through the wrap,
                        // by the wrapped gap, so a target of 1.0 lands on 0 and shifts the scene once.
                        this.advancePhase(MathUtils.hueDifference(this.phase, this.nearestTarget));
                    } else {
                        float val = MathUtils.easeInOutQuart(curPos);
                        float du = (val - this.lastSettleValue) * this.phaseError;
                        this.advancePhase(du);
                        this.lastSettleValue = val;
                    }
                } else {
                    // Pressing again clears wasSettling, so the next release picks a fresh nearest
                    // quarter.
                    this.wasSettling = false;
                    delta = this.touchInput.totalDx;
                    diff = -1.0F * delta * 0.25F * flowerFactor * this.frameClock.invWidth;
                    this.touchInput.totalDx = 0.0F;
                    this.advancePhase(diff);
                }
            } else if (mode == 2) {
                // Drag with inertia that decays after release.
                if (this.touchInput.pressed) {
                    if (!this.wasHolding) {
                        this.wasHolding = true;
                        this.curAccel = 0.0F;
                    }

                    delta = this.touchInput.totalDx;
                    diff = delta * 0.25F * flowerFactor * this.frameClock.invWidth;
                    this.touchInput.totalDx = 0.0F;
                    // curAccel is this frame's drag per unit dt, and springVelocity is 0.2 times
                    // the sum of this and the previous rate, that is 0.4 times their mean. A fresh
                    // press zeros curAccel so that an old rate is not mixed in.
                    this.prevAccel = this.curAccel;
                    this.curAccel = diff / dt;
                    this.springVelocity = 0.2F * (this.curAccel + this.prevAccel);
                    if (this.springVelocity > this.springLimit) {
                        this.springVelocity = this.springLimit;
                    } else if (this.springVelocity < -this.springLimit) {
                        this.springVelocity = -this.springLimit;
                    }

                    // Applied with the minus sign used by the other drag modes; springVelocity
                    // keeps the same convention through the minus at release.
                    this.advancePhase(-1.0F * diff);
                } else {
                    this.wasHolding = false;
                    delta = dt;
                    // After release the velocity decays exponentially towards plus or minus
                    // springEpsilon, not zero, so a slow drift in the fling direction remains. For
                    // example, 3e-4 with dt 16 becomes about 2.977e-4; values already within
                    // springEpsilon are left as they are.
                    if (this.springVelocity > this.springEpsilon) {
                        this.springVelocity = this.springVelocity + delta * (this.springEpsilon - this.springVelocity) * 0.0005F;
                    } else if (this.springVelocity < -this.springEpsilon) {
                        this.springVelocity = this.springVelocity + delta * (-this.springEpsilon - this.springVelocity) * 0.0005F;
                    }

                    this.advancePhase(-1.0F * this.springVelocity * dt);
                }
            } else {
                this.phase = 0.875F - this.idleFactor * 0.875F;
            }

            // After any of the modes, the camera is positioned from the new phase.
            this.applyDrift(this.phase);
        }

        if (AppConfig.getSettings().gyroOn) {
            // Pivot distance interpolated from the sample table at the current phase.
            float pixW = this.phase;
            int flowerId = AppConfig.getFlowerIndex();
            int idx = 0;
            float prevV = 0.0F;
            float prevD = 0.0F;

            float pixH;
            // Walks the current flower's row to the first phase value at or above the current
            // phase. On row 0, phase 0.4 falls between about 0.3125 and 0.4865, giving t ≈ 0.5. A
            // phase before the first value takes its distance, and one past all six keeps the last
            // distance.
            while(true) {
                if (idx >= 6) {
                    pixH = prevD;
                    break;
                }

                float v = sampleTable[flowerId][idx * 2];
                float d = sampleTable[flowerId][idx * 2 + 1];
                if (pixW <= v) {
                    if (idx == 0) {
                        pixH = d;
                    } else {
                        float t = (pixW - prevV) / (v - prevV);
                        pixH = MathUtils.lerp(prevD, d, t);
                    }
                    break;
                }

                ++idx;
                prevV = v;
                prevD = d;
            }

            boolean invertY = AppConfig.getSettings().invertGyro;
            // invertGyro true makes sign 0, which leaves the angles as measured; false makes sign
            // 1, which negates them below.
            int sign = invertY ? 0 : 1;
            boolean altMode = AppConfig.getSettings().autoCenterGyro;
            // The sensitivity setting s drives the gains: s = 0.5 gives yaw gain 0.35 and
            // centering gain 2.7.
            float brightness = AppConfig.getSettings().gyroSensitivity;
            float yawRad;
            float pitchRad;
            if (this.renderContext.hasLoaded) {
                float gainU = 0.05F + brightness * 0.6F;
                float gainV = 1.2F + 3.0F * brightness;
                float gainU2 = gainU;
                // With auto-centering, yaw gain shrinks linearly to zero at the yaw limit and
                // pitch gain follows 1 - tilt², so input fades near the edges. Without it, pitch
                // uses a fixed 2.5, times 0.4 * gainU.
                if (altMode) {
                    gainU2 = gainU * (1.0F - Math.abs(this.headYaw / 0.13962634F));
                }

                this.headYaw += gainU2 * this.orientationSensor.smoothedGyro.x;
                float gainV2 = 2.5F;
                if (altMode) {
                    float tilt = Math.abs(this.headPitch / 0.08726646F);
                    gainV2 = 1.0F - tilt * tilt;
                }

                this.headPitch -= gainV2 * (0.4F * gainU) * this.orientationSensor.smoothedGyro.y;
                this.orientationSensor.resetState();
                if (altMode) {
                    // Pull both angles back towards the center.
                    float negThreshold = -0.017453292F;
                    float dt2 = this.frameClock.scaledMsFloat * 0.03F * gainV;
                    float eps = this.frameClock.scaledMsFloat * 1.0E-6F * gainV;
                    // The pull is cubic, -angle³ * 0.03 * gainV * dt, so it is weak near the
                    // center and strong near the limits, plus a constant eps towards zero outside
                    // the degreeToRadian value. Yaw 0.1 with dt 16 and s = 0.5 moves by about
                    // -0.0013 - 0.00004.
                    float dy = -this.headYaw * this.headYaw * this.headYaw * dt2;
                    if (this.headYaw < negThreshold) {
                        dy += eps;
                    }

                    if (this.headYaw > 0.017453292F) {
                        dy -= eps;
                    }

                    this.headYaw += dy;
                    dy = -this.headPitch * this.headPitch * this.headPitch * dt2;
                    if (this.headPitch < negThreshold) {
                        dy += eps;
                    }

                    if (this.headPitch > 0.017453292F) {
                        dy -= eps;
                    }

                    this.headPitch += dy;
                }

                // Clamped after centering, so the stored angles never exceed the limits even when
                // a gyro step overshoots.
                this.headYaw = MathUtils.clamp(this.headYaw, -0.13962634F, 0.13962634F);
                this.headPitch = MathUtils.clamp(this.headPitch, -0.08726646F, 0.08726646F);
                yawRad = this.headYaw;
                pitchRad = this.headPitch;
                if (sign != 0) {
                    yawRad = -this.headYaw;
                    pitchRad = -this.headPitch;
                }

                // Keep the untilted matrix in base and load it back before multiplying, so the tilt
                // is rebuilt from the untilted matrix each frame and never compounds.
                this.baseMatrix.setValues(this.bodyTransform.modelMatrix.values);
                accumMatrix.setIdentity();
                // The two half-angle rotations, pitch about axis 1 and then yaw about axis 0, sit
                // between setPerspectiveW(pixH) and setPerspectiveW(-pixH), so the table's pivot
                // distance enters on both sides of the rotation.
                accumMatrix.setPerspectiveW(pixH);
                localMatrix.setIdentity();
                Matrix4.setAxisRotation(localMatrix.values, 1, pitchRad * 0.5F);
                accumMatrix.multiply(localMatrix);
                localMatrix.setIdentity();
                Matrix4.setAxisRotation(localMatrix.values, 0, 0.5F * yawRad);
                accumMatrix.multiply(localMatrix);
                localMatrix.setIdentity();
                localMatrix.setPerspectiveW(-pixH);
                accumMatrix.multiply(localMatrix);
                this.bodyTransform.modelMatrix.setValues(this.baseMatrix.values);
                this.bodyTransform.modelMatrix.multiply(accumMatrix);
            } else {
                OrientationSensor sensor = this.orientationSensor;
                // Before loading, tilt comes from orientation angles instead of gyro rates;
                // fastBlend is set to 0.1, and with auto-centering slowBlend falls as sensitivity
                // rises (s = 0.5 gives 0.081).
                sensor.fastBlend = 0.1F;
                if (altMode) {
                    float slowRate = 0.098F - brightness * 0.034F;
                    sensor.slowBlend = slowRate;
                    sensor = this.orientationSensor;
                    // Yaw sums the XZ and XY angle differences from their slow counterparts, each
                    // weighted by its len value, so only the gap between current and slow angles
                    // tilts the camera.
                    float xzTilt = sensor.lenXZ
                        * MathUtils.angleDifference(sensor.angleXZ, sensor.slowAngleXZ);
                    float xyTilt = this.orientationSensor.lenXY
                        * MathUtils.angleDifference(this.orientationSensor.angleXY, this.orientationSensor.slowAngleXY);
                    yawRad = MathUtils.clamp(xzTilt + xyTilt, -0.13962634F, 0.13962634F);
                    sensor = this.orientationSensor;
                    pitchRad = sensor.lenYZ
                        * MathUtils.angleDifference(sensor.angleYZ, sensor.slowAngleYZ);
                    pitchRad = MathUtils.clamp(pitchRad, -0.08726646F, 0.08726646F);
                } else {
                    // Without auto-centering, the frame-to-frame change of the weighted angles,
                    // scaled by gainSteady (0.24 at s = 0.5), is accumulated into smoothedYaw and
                    // smoothedPitch and clamped, so the tilt persists until the device turns back.
                    float gainSteady = 0.04F + 0.4F * brightness;
                    this.rawYawDelta = this.orientationSensor.lenXZ
                        * this.orientationSensor.angleXZ
                        + this.orientationSensor.lenXY
                        * this.orientationSensor.angleXY;
                    this.rawPitchDelta =
                        this.orientationSensor.lenYZ * this.orientationSensor.angleYZ;
                    float dYaw = gainSteady
                        * MathUtils.angleDifference(this.rawYawDelta, this.prevYawSample);
                    float dPitch = gainSteady
                        * MathUtils.angleDifference(this.rawPitchDelta, this.prevPitchSample);
                    this.prevYawSample = this.rawYawDelta;
                    this.prevPitchSample = this.rawPitchDelta;
                    this.smoothedYaw += dYaw;
                    this.smoothedYaw = MathUtils.clamp(this.smoothedYaw,
                        -0.13962634F, 0.13962634F);
                    this.smoothedPitch += dPitch;
                    this.smoothedPitch = MathUtils.clamp(this.smoothedPitch,
                        -0.08726646F, 0.08726646F);
                    yawRad = this.smoothedYaw;
                    pitchRad = this.smoothedPitch;
                }

                this.baseMatrix.setValues(this.bodyTransform.modelMatrix.values);
                accumMatrix.setIdentity();
                accumMatrix.setPerspectiveW(pixH);
                localMatrix.setIdentity();
                // This branch uses full angles, with yaw about axis 1 and pitch about axis 0, and
                // applies the sign here rather than earlier.
                Matrix4.setAxisRotation(localMatrix.values, 1, sign != 0 ? -yawRad : yawRad);
                accumMatrix.multiply(localMatrix);
                localMatrix.setIdentity();
                Matrix4.setAxisRotation(localMatrix.values, 0, sign != 0 ? -pitchRad : pitchRad);
                accumMatrix.multiply(localMatrix);
                localMatrix.setIdentity();
                localMatrix.setPerspectiveW(-pixH);
                accumMatrix.multiply(localMatrix);
                this.bodyTransform.modelMatrix.setValues(this.baseMatrix.values);
                this.bodyTransform.modelMatrix.multiply(accumMatrix);
            }
        }

        // Runs in every mode after any tilt, so the published camera position includes drift and
        // tilt; w is written as 0.
        this.bodyTransform.extractPosition();
        this.bodyTransform.update();
        Vector3 cameraPos = this.bodyTransform.getPosition();
        ArrayUtils.setFloat4(this.renderContext.cameraPosition, cameraPos.x, cameraPos.y, cameraPos.z, 0.0F);
    }

    static {
        localMatrix = new Matrix4();
        accumMatrix = new Matrix4();
    }
}
