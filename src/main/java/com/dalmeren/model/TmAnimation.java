/*
 * Reads one animation block from the shared line reader into a list of Keyframe objects, one per
 * sample time, which the position, rotation and scale tracks all fill in. parse() walks the block
 * and hands each track sub-block to its own parser; each parser pairs its nth sample with the nth
 * key through findOrCreateKey, which matches by time and appends a key when none fits. After
 * parsing, fillMissingKeys, applyPose and resampleKeys change the keys in place, and resampleKeys
 * may replace the whole list. parse must run first, since the other methods only work on keys it
 * made.
 */
package com.dalmeren.model;

import com.dalmeren.math.Vector3;
import com.dalmeren.math.Vector4;

import java.util.ArrayList;
import java.util.StringTokenizer;

public final class TmAnimation {


    /**
     * Keys start empty and all three track flags false; parse and the track parsers later set
     * them.
     */
    TmAnimation(AseFile pLoader, AseReader pReader) {
        loader = pLoader;
        keys = new ArrayList();

        hasPosTrack = false;
        hasRotTrack = false;
        hasScaleTrack = false;
        reader = pReader;
        int log = AseReader.logLevel;
    }

    private Keyframe findOrCreateKey(int line, int inTime, boolean createNew) {
        Keyframe state;
        if (line >= 0 && line < keys.size()) {
            state = (Keyframe) keys.get(line);
            if (state != null) {
                if (state.time == inTime) {
                    // confirmed time matches
                    return state;
                }
                if (AseReader.logLevel >= 2) {
                    String msg = "!!! ANIM TIME !!! state.time != inTime; " + state.time + " != " + inTime;
                }
                // the key at this line has another time, so search all keys for it
                int i = keys.size();
                if (i > 0) {
                    for (int j = 0; j < i; j++) {
                        state = (Keyframe) keys.get(j);
                        if (state != null && state.time == inTime) {
                            return state;
                        }
                    }
                }
            }
        }
        // With createNew false a null return means no key with that time was found; resampleKeys
        // relies on this so its lookups add nothing to the old list.
        if (createNew) {
            state = new Keyframe(loader);
            state.time = inTime;
            keys.add(state);
            return state;
        } else {
            return null;
        }
    }

    private void parsePosTrack() {
        int log = AseReader.logLevel;
        hasPosTrack = true;

        // Counts accepted samples only, so unknown tokens do not shift the index hint passed to
        // findOrCreateKey.
        int line = 0;
        StringTokenizer stParts;


        while ((stParts = reader.nextLineTokens()) != null) {

            if (!stParts.hasMoreTokens()) {
                continue;
            }

            String tok = stParts.nextToken();

            if (tok.equalsIgnoreCase("*CONTROL_POS_SAMPLE")) {

                // A sample line is the time followed by x, y and z, read in that order.
                int inTime = TokenParser.nextInt(stParts);
                Vector3 pos = TokenParser.nextVector3(stParts);

                Keyframe state = findOrCreateKey(line, inTime, true);

                /* fill node state */

                state.posX = pos.x;
                state.posY = pos.y;
                state.posZ = pos.z;
                state.hasPos = true;

                ++line;
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else {
                if (AseReader.logLevel >= 2) {
                    String msg = "TM-ANIMATION - POSITIONS - UNKNOWN TOKEN: " + tok;
                }
            }
        }

        int i = AseReader.logLevel;

        return;
    }

    private void parseRotTrack() {
        int log = AseReader.logLevel;
        // The flag is set on entering the track, even if it holds no samples.
        hasRotTrack = true;

        int line = 0;
        StringTokenizer stParts;

        while ((stParts = reader.nextLineTokens()) != null) {

            if (!stParts.hasMoreTokens()) {
                continue;
            }

            String tok = stParts.nextToken();

            if (tok.equalsIgnoreCase("*CONTROL_ROT_SAMPLE")) {

                int inTime = TokenParser.nextInt(stParts);
                // The four rotation values are stored in order as rotX, rotY, rotZ and rotW.
                Vector4 rot = TokenParser.nextVector4(stParts);

                Keyframe state = findOrCreateKey(line, inTime, true);


                /* store rot array 4 */
                state.rotX = rot.values[0];
                state.rotY = rot.values[1];
                state.rotZ = rot.values[2];
                state.rotW = rot.values[3];
                state.hasRot = true;

                ++line;
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else {
                if (AseReader.logLevel >= 2) {
                    String msg = "TM-ANIMATION - ROTATIONS - UNKNOWN TOKEN: " + tok;
                }
            }
        }

        int i = AseReader.logLevel;
        return;
    }

    private void parseScaleTrack() {
        int log = AseReader.logLevel;

        hasScaleTrack = true;
        int line = 0;
        StringTokenizer stParts;

        while ((stParts = reader.nextLineTokens()) != null) {

            if (!stParts.hasMoreTokens()) {
                continue;
            }

            String tok = stParts.nextToken();

            if (tok.equalsIgnoreCase("*CONTROL_SCALE_SAMPLE")) {

                // After the time come seven floats: three scale values, three scale-axis values
                // and the axis angle.
                int inTime = TokenParser.nextInt(stParts);
                Keyframe state = findOrCreateKey(line, inTime, true);

                /* store scale samples */
                state.scaleX = TokenParser.nextFloat(stParts);
                state.scaleY = TokenParser.nextFloat(stParts);
                state.scaleZ = TokenParser.nextFloat(stParts);

                /* store scale axis */
                state.scaleAxisX = TokenParser.nextFloat(stParts);
                state.scaleAxisY = TokenParser.nextFloat(stParts);
                state.scaleAxisZ = TokenParser.nextFloat(stParts);

                /* store scale axis ANGLE */
                state.scaleAxisAngle = TokenParser.nextFloat(stParts);
                state.hasScale = true;

                ++line;
                // Skips the brace and unknown-token checks below once a sample is stored.
                continue;
            }

            if (tok.equalsIgnoreCase("}")) {
                break;
            }

            if (AseReader.logLevel >= 2) {
                String msg = "TM-ANIMATION - SCALES - UNKNOWN TOKEN: " + tok;
            }
        }

        int i = AseReader.logLevel;
    }

    /**
     * Gives each key without a position the position of the nearest earlier key that has one, or
     * else of the nearest later one. Only position is filled; rotation and scale are left as they
     * are. Keys filled earlier in the loop can serve later ones.
     */
    public final void fillMissingKeys() {
        int log = AseReader.logLevel;

        if (!keys.isEmpty()) {
            for (int i = 0; i < keys.size(); i++) {
                Keyframe cur = (Keyframe) keys.get(i);

                if (!cur.hasPos) {
                    Keyframe match = null;
                    if (i > 0) {
                        for (int j = i - 1; j >= 0; j--) {
                            Keyframe temp = (Keyframe) keys.get(j);
                            if (temp != null && temp.hasPos) {
                                match = temp;
                                break;
                            }
                        }
                    }
                    // The later search is skipped for the last key, which has nothing after it.
                    if (match == null && i < keys.size() - 1) {
                        // With no earlier position, the nearest later key is used. With keys A (no
                        // pos), B (pos), C (no pos), A and C both take B's position.
                        for (int j = i + 1; j < keys.size(); j++) {
                            Keyframe temp = (Keyframe) keys.get(j);
                            if (temp != null && temp.hasPos) {
                                match = temp;
                                break;
                            }
                        }
                    }

                    // If no key at all has a position, every key is left without one.
                    if (match != null) {
                        cur.hasPos = true;
                        cur.posX = match.posX;
                        cur.posY = match.posY;
                        cur.posZ = match.posZ;
                    }
                }
            }

        }


    }

    /**
     * With no position track, every key gets the node's tmPos. The first key is read without an
     * empty check, so keys must hold at least one key when this is called.
     */
    public final void applyPose(SceneNode node) {
        /*
         * 1. if we have no *CONTROL_POS_TRACK in our mesh animation,
         * then setup keys with with the default position
         * */
        if (!hasPosTrack && !keys.isEmpty()) {
            for (int i = 0; i < keys.size(); ++i) {
                Keyframe state = (Keyframe)keys.get(i);
                state.posX = node.tmPos.x;
                state.posY = node.tmPos.y;
                state.posZ = node.tmPos.z;
                state.hasPos = true;
            }
        }

        /*
         * 2. if the first key is at (about) time 0, reset
         * its rotation and scale to the defaults
         * */

        Keyframe sampleFrame = (Keyframe)keys.get(0);
        // A first key under time 10 counts as the start; its rotation becomes (0, 0, 1, 0) and its
        // scale 1 on each axis, while the scale axis and angle are not touched.
        if (sampleFrame.time < 10) {
            sampleFrame.rotX = 0.0f;
            sampleFrame.rotY = 0.0f;
            sampleFrame.rotZ = 1.0f;
            sampleFrame.rotW = 0.0f;
            sampleFrame.scaleZ = 1.0f;
            sampleFrame.scaleY = 1.0f;
            sampleFrame.scaleX = 1.0f;
        }

        return ;
    }


    /**
     * Rebuilds keys at a fixed step from time 0 to the last key's time, but only when that gives
     * more keys than there are now. With defaultFrameTime not positive and keys at 0, 160 and
     * 480, the step is 160, giving keys at 0, 160, 320 and 480.
     */
    public final void resampleKeys() {
        // -1 marks that no frame step has been found yet.
        int frameTime = -1;
        int inTotalTime = frameTime;

        int i2 = AseReader.logLevel;
        if (keys.isEmpty()) {
            return ;
        }

        // A positive global default frame time takes precedence over steps found in the keys.
        if (AseFile.defaultFrameTime > 0) {
            frameTime = AseFile.defaultFrameTime;
        }
        else if (!keys.isEmpty() && keys.size() > 0) {
            // The step is the smallest gap over 10 between neighbouring keys, counting the first
            // key's gap from time 0. Keys at 5, 100 and 130 give gaps 5 (ignored), 95 and 30, so
            // the step is 30.
            int lastTime = 0;
            for (int i = 0; i < keys.size(); i++) {
                Keyframe state = (Keyframe) keys.get(i);

                int dtime = state.time - lastTime;

                if (dtime > 10) {
                    if (dtime < frameTime || frameTime == -1) {
                        frameTime = dtime;
                    }
                }
                lastTime = state.time;
            }
        }

        // Ends with the time of the last key in list order, taken as the total time.
        if (!keys.isEmpty() && keys.size() > 0) {
            for (int i = 0; i < keys.size(); i++) {
                Keyframe state = (Keyframe)keys.get(i);
                inTotalTime = state.time;
                inTotalTime = ((Keyframe)keys.get(i)).time;
            }
        }
        String debugMsg = "frame time = " + frameTime + ", total time = " + inTotalTime;
        // Nothing changes unless both values are positive; a single key at time 0 gives total 0
        // and keeps the list.
        if (frameTime > 0 && inTotalTime > 0) {
            // Integer division plus one key for time 0: a total of 500 with step 160 gives 3 + 1 =
            // 4 keys at 0, 160, 320 and 480, so time 500 itself is not reached.
            int resampledKeys = inTotalTime / frameTime;
            // The list is only ever grown; an equal or smaller count leaves the old keys as they
            // are.
            if (++resampledKeys > keys.size()) {
                // existing keys are looked up in the old list while the new one is filled
                ArrayList newKeys = new ArrayList();

                int inTime = 0;
                Keyframe currentKey = null;

                Keyframe firstKey;
                for(int k = 0; k < resampledKeys; ++k) {
                    Keyframe newKey = findOrCreateKey(0, inTime, false);
                    if (newKey == null) {
                        // The first missing time builds a template from the first key, with
                        // rotation, scale, scale axis and angle then set to defaults.
                        if (currentKey == null) {
                            firstKey = (Keyframe)keys.get(0);
                            currentKey = new Keyframe(loader, firstKey);
                            currentKey.rotX = 0.0F;
                            currentKey.rotY = 0.0F;
                            currentKey.rotZ = 1.0F;
                            currentKey.rotW = 0.0F;
                            currentKey.scaleX = 1.0F;
                            currentKey.scaleY = 1.0F;
                            currentKey.scaleZ = 1.0F;
                            currentKey.scaleAxisAngle = 0.0F;
                            currentKey.scaleAxisZ = 0.0F;
                            currentKey.scaleAxisY = 0.0F;
                            currentKey.scaleAxisX = 0.0F;
                        }

                        // Each filler is built from the key just before it in the new list,
                        // whether that key is an old one or another filler.
                        currentKey = new Keyframe(loader, currentKey);
                        currentKey.time = inTime;
                        // The turns are relative to the key before, so a filler holds the
                        // position and scale and turns no further.
                        currentKey.rotX = 0.0F;
                        currentKey.rotY = 0.0F;
                        currentKey.rotZ = 1.0F;
                        currentKey.rotW = 0.0F;
                    } else {
                        currentKey = newKey;
                    }

                    // Old keys whose time falls on the step are reused as the same objects; old
                    // keys between steps are not carried into the new list.
                    newKeys.add(currentKey);
                    inTime += frameTime;
                }

                keys = newKeys;
                return;
            }
        }
    }

    /**
     * Each track parser reads up to and including its own closing brace, so this loop resumes
     * after the track and stops at the block's brace. Tracks may appear in any order; the first
     * one read creates the keys.
     */
    final void parse() {
        int log = AseReader.logLevel;
        StringTokenizer stParts;


        while ((stParts = reader.nextLineTokens()) != null) {
            if (!stParts.hasMoreTokens()) {
                continue;
            }

            String tok = stParts.nextToken();

            if (tok.equalsIgnoreCase("*NODE_NAME")) {
                nodeName = TokenParser.nextQuotedString(stParts);
                if (AseReader.logLevel >= 3) {
                    String msg = "name >>>" + nodeName + "<<<";
                }
                continue;
            }

            if (tok.equalsIgnoreCase("*CONTROL_POS_TRACK")) {
                parsePosTrack();
                continue;
            }

            if (tok.equalsIgnoreCase("*CONTROL_ROT_TRACK")) {
                parseRotTrack();
                continue;
            }

            if (tok.equalsIgnoreCase("*CONTROL_SCALE_TRACK")) {
                parseScaleTrack();
                continue;
            }

            if (tok.equalsIgnoreCase("}")) {
                break;
            }


            if (AseReader.logLevel >= 2) {
                String msg = "TM-ANIMATION - UNKNOWN TOKEN: " + tok;
            }

        }

        int i = AseReader.logLevel;
        return ;

    }


    AseReader reader;
    /**
     * Set when the matching track is entered; applyPose reads hasPosTrack to decide whether to
     * fill positions from the node.
     */
    public boolean hasPosTrack;
    public boolean hasRotTrack;
    public boolean hasScaleTrack;
    public String nodeName;
    /**
     * Holds Keyframe objects in the order findOrCreateKey first created them; resampleKeys can
     * replace it with a new list.
     */
    public ArrayList keys;
    /**
     * Handed to every Keyframe this class creates.
     */
    final AseFile loader;
}
