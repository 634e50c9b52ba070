package com.dalmeren.model;

import android.util.Log;

import java.util.Objects;
import java.util.StringTokenizer;

/**
 * This class represents an object in a 3D scene. It contains the properties and methods of a scene object, which can be used to create and manipulate the object within the scene.
 * <p>
 * The properties include:
 * <p>
 * nodeName: a string that contains the name of the object
 * mesh: a MeshParser object that reads and parses the mesh data of the object
 * motionBlur, castShadow, recvShadow, materialRef: integer flags that control the appearance and behavior of the object in the scene
 * animation: a TmAnimation object that contains the animation data for the object, if any
 * The methods include:
 * <p>
 * parseGeomObject(): a method that reads and parses the node data of the object from a file using a tokenizer
 */
public final class SceneObject extends NodeParser {


    /**
     * Stays null unless the node has a *TM_ANIMATION block.
     */
    public TmAnimation animation;
    public String nodeName;
    /**
     * Stays null if no *MESH block appears.
     */
    public MeshParser mesh;
    public int motionBlur;
    public int castShadow;
    public int recvShadow;
    /**
     * Stays -1 when the node has no *MATERIAL_REF line.
     */
    public int materialRef = -1;

    /**
     * Constructor for the SceneObject class.
     * Initializes a SceneObject instance with the given AseReader and AseFile instances.
     *
     * @param reader the AseReader instance used to read data from the ASE file
     * @param loader the AseFile instance that contains the ASE file data
     */
    SceneObject(AseReader reader, AseFile loader) {
        super(reader, loader);
        this.reader = reader;
        this.loader = loader;
        int l = AseReader.logLevel;
    }

    /**
     * Parses a node object from the ASE file.
     * Reads data from the AseReader instance and populates the SceneObject instance.
     */
    final void parseGeomObject() {
        if (AseReader.logLevel >= 3) {
        }

        StringTokenizer stParts;
        // Each nested block is read by its own parser up to its closing brace, so only this node's
        // own closing brace ends the loop. End of input also ends it.
        while ((stParts = reader.nextLineTokens()) != null) {

            if (!stParts.hasMoreTokens()) {
                continue;
            }

            String tok = stParts.nextToken();

            if (tok.equalsIgnoreCase("*NODE_NAME")) {
                nodeName = TokenParser.nextQuotedString(stParts);
                if (AseReader.logLevel >= 3) {
                    String msg = "nodeName >>>" + nodeName + "<<<";
                }
            } else {
                if (tok.equalsIgnoreCase("*NODE_TM")) {
                    parseNode();
                } else {
                    if (tok.equalsIgnoreCase("*MESH")) {
                        // A second *MESH is logged and then replaces the first one.
                        if (mesh != null) {
                            Log.e("AseGObject", "!!! MORE MESHES IN GOBJECT !!!");
                        }
                        mesh = new MeshParser(this, reader);
                        mesh.parseMesh();
                    } else {
                        if (tok.equalsIgnoreCase("*PROP_MOTIONBLUR")) {
                            motionBlur = TokenParser.nextInt(stParts);
                        } else {
                            if (tok.equalsIgnoreCase("*PROP_CASTSHADOW")) {
                                castShadow = TokenParser.nextInt(stParts);
                            } else {
                                if (tok.equalsIgnoreCase("*PROP_RECVSHADOW")) {
                                    recvShadow = TokenParser.nextInt(stParts);
                                } else {
                                    if (tok.equalsIgnoreCase("*MATERIAL_REF")) {
                                        materialRef = TokenParser.nextInt(stParts);
                                    } else {
                                        if (tok.equalsIgnoreCase("*TM_ANIMATION")) {
                                            // Throws NullPointerException before any parsing if
                                            // loader is null.
                                            animation = new TmAnimation(Objects.requireNonNull(loader), reader);
                                            animation.parse();
                                        } else {
                                            if (tok.equalsIgnoreCase("}")) {
                                                break;
                                            }
                                            // Unknown tokens are skipped along with the rest of
                                            // their line.
                                            if (AseReader.logLevel >= 2) {
                                                String msg = "GOBJECT - UNKNOWN TOKEN: " + tok;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        int logLevel = AseReader.logLevel;
    }

}
