/*
 * Reads one helper object block from the shared AseReader line by line, filling the name, class,
 * bounding box corners and an optional TmAnimation, and stops at the block's closing brace or at
 * the end of input. A *NODE_TM line hands control to the inherited parseNode, and a *TM_ANIMATION
 * line passes the same reader to a new TmAnimation, so the reading position is shared and this
 * loop resumes wherever they stop.
 */
package com.dalmeren.model;

import com.dalmeren.math.Vector3;

import java.util.Objects;
import java.util.StringTokenizer;

public final class HelperNode extends NodeParser {

    public String nodeName;
    public String helperClass;
    /**
     * Both corners stay null unless the block holds the matching *BOUNDINGBOX line.
     */
    Vector3 boundingBoxMin = null;
    Vector3 boundingBoxMax = null;
    public TmAnimation animation = null;

    HelperNode(AseReader reader, AseFile loader) {
        super(reader, loader);
        this.reader = reader;
        this.loader = loader;
    }

    // parse a helper object block
    final void parseHelperObject() {
        // Blank lines are skipped; a null line or a lone closing brace ends the block.
        while (true) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();

            if ((tok.equalsIgnoreCase("*NODE_NAME"))) {
                nodeName = TokenParser.nextQuotedString(line);
                if (AseReader.logLevel >= 3) {
                    final String message = "nodeName >>>" + nodeName + "<<<";
                }
            }

            if ((tok.equalsIgnoreCase("*HELPER_CLASS"))) {
                helperClass = TokenParser.nextQuotedString(line);
            } else if ((tok.equalsIgnoreCase("*NODE_TM"))) {
                parseNode();
            } else if ((tok.equalsIgnoreCase("*TM_ANIMATION"))) {
                // requireNonNull makes a null loader fail here with a NullPointerException before
                // TmAnimation is built.
                animation = new TmAnimation(Objects.requireNonNull(loader), reader);
                animation.parse();
            } else if ((tok.equalsIgnoreCase("*BOUNDINGBOX_MIN"))) {
                boundingBoxMin = TokenParser.nextVector3(line);
            } else if ((tok.equalsIgnoreCase("*BOUNDINGBOX_MAX"))) {
                boundingBoxMax = TokenParser.nextVector3(line);
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else if (AseReader.logLevel >= 2) {
                final String message = "HELPER - UNKNOWN TOKEN: " + tok;
            }
        }
    }
}
