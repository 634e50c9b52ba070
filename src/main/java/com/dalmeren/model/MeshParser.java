/*
 * Reads one mesh block from a shared AseReader into plain arrays: vertex positions, triangle faces
 * with material ids, per-vertex normals attached to those faces, texture-coordinate vertices and
 * faces for mapping channels 1 and 2, and color vertices and faces. parseMesh dispatches on the
 * first token of each line. Each list is sized from a count line read earlier in the same mesh, so
 * counts must come before their lists. The helpers all read from the same reader and stop at their
 * block's closing brace, which returns control to the caller at the next line; mappingChannel is
 * shared state telling parseWrapChannel whether to keep what it reads.
 */
package com.dalmeren.model;

import android.util.Log;

import com.dalmeren.math.Vector3;

import java.util.StringTokenizer;

@SuppressWarnings({"FieldMayBeFinal", "FieldCanBeLocal"})
public final class MeshParser {
    final SceneObject owner;
    // The constructor sets these counts to -1 to mean not read yet, except numColVerts and
    // numColFaces, which keep the int default 0; mappingChannel starts at 0 and is set to 1 or to
    // a channel number before wrap lists are read.
    int numVerts, timeValue, numFaces,
            numWrapVerts, numWrapFaces,
            numWrapVertsChannel, numWrapFacesChannel,
            numColVerts, numColFaces, mappingChannel;
    // Each array gets the length of its count and is indexed by the number given on each list
    // line; slots whose line never appears stay null.
    Vector3[] verts, wrapVerts, wrapVertsChannel, colVerts;
    // When allocated it holds nine floats per face, e.g. 36 floats for 4 faces.
    float[] normals;

    MeshFace[] faces;

    // wrapFaces hold channel 1, wrapFacesChannel channel 2 and colFaces the color faces; each
    // TextureFace keeps the three indices read after the face number on its line.
    TextureFace[] wrapFaces, wrapFacesChannel, colFaces;
    AseReader reader;

    MeshParser(SceneObject owner, AseReader reader) {
        this.owner = owner;
        timeValue = -1;
        numVerts = -1;
        verts = null;
        numFaces = -1;
        faces = null;
        numWrapVerts = -1;
        wrapVerts = null;
        numWrapFaces = -1;
        wrapFaces = null;
        numWrapVertsChannel = -1;
        wrapVertsChannel = null;
        numWrapFacesChannel = -1;
        wrapFacesChannel = null;
        normals = null;
        mappingChannel = 0;
        this.reader = reader;
    }

    // read MESH_TFACE list
    private void readWrapFaces(TextureFace[] wrapFaces) {
        // parse the list and store tags in array
        for (; ; ) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();
            if (tok.equalsIgnoreCase("*MESH_TFACE")) {
                // A null array still reads the block to its closing brace, so the lines of an
                // unwanted list are consumed without being stored and the caller resumes after the
                // block.
                if (wrapFaces != null) {
                    int index = TokenParser.nextInt(line);   // (index)
                    // Out-of-range indices are skipped; with 6 slots, "*MESH_TFACE 5 10 11 12"
                    // stores wrapFaces[5] with vertices 10, 11 and 12, while index 6 would be
                    // ignored.
                    if (index >= 0 && index < wrapFaces.length) {
                        TextureFace wf = new TextureFace(owner);
                        wf.vertex0 = TokenParser.nextInt(line);
                        wf.vertex1 = TokenParser.nextInt(line);
                        wf.vertex2 = TokenParser.nextInt(line);
                        wrapFaces[index] = wf;
                        if (AseReader.logLevel >= 3) {
                            final String message = "Face " + index + " = " + wf.vertex0 + ", " + wf.vertex1 + ", " + wf.vertex2;
                        }
                    }
                }
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else if (AseReader.logLevel >= 2) {
                final String message = "WRAP FACE LIST - UNKNOWN TOKEN: " + tok;
            }
        }
    }

    // read MESH_TVERT list
    private void readWrapVerts(Vector3[] wrapvert) {
        // parse the list and store tags in array
        for (; ; ) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();
            if (tok.equalsIgnoreCase("*MESH_TVERT")) {
                // As in readWrapFaces, a null array means the block is consumed and discarded.
                if (wrapvert != null) {
                    int index = TokenParser.nextInt(line);   // (index)
                    // Only indices 0..length-1 are stored; the rest of an out-of-range line is
                    // left unread.
                    if (index >= 0 && index < wrapvert.length) {
                        wrapvert[index] = TokenParser.nextVector3(line);
                        if (AseReader.logLevel >= 3) {
                            wrapvert[index].print("WrapVertex " + index);
                        }
                    }
                }
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else if (AseReader.logLevel >= 2) {
                final String message = "WRAP VERT LIST - UNKNOWN TOKEN: " + tok;
            }
        }
    }

    // *MESH_MAPPINGCHANNEL n { ... }: only mapping channel 2 is stored, other channels are skipped
    private void parseWrapChannel() {
        if (AseReader.logLevel >= 3) {
            final String message = "parseWrapN(); mapping channel = " + mappingChannel;
        }
        for (; ; ) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }
            String tok = line.nextToken();

            if (tok.equalsIgnoreCase("*MESH_NUMTVERTEX")) {
                // Count lines are kept only for channel 2, so numWrapVertsChannel stays -1 in a
                // mesh whose only extra channel is, say, 3.
                if (mappingChannel == 2) {
                    numWrapVertsChannel = TokenParser.nextInt(line);
                }
            } else if (tok.equalsIgnoreCase("*MESH_TVERTLIST")) {

                if (mappingChannel == 2) {
                    // The array is sized from the count read earlier inside this block;
                    // *MESH_NUMTVERTEX 8 followed by *MESH_TVERTLIST gives eight slots.
                    if (numWrapVertsChannel > 0) {
                        wrapVertsChannel = new Vector3[numWrapVertsChannel];
                        this.readWrapVerts(wrapVertsChannel);
                    } else if (AseReader.logLevel >= 2) {
                        Log.e("AseMesh", "!!! numWrapVerts NOT INITIALIZED !!!");
                    }
                } else {
                    // Other channels pass null so their list block is consumed without being
                    // stored.
                    this.readWrapVerts(null);
                }
            } else if (tok.equalsIgnoreCase("*MESH_NUMTVFACES")) {
                if (mappingChannel == 2) {
                    numWrapFacesChannel = TokenParser.nextInt(line);
                }
            } else if (tok.equalsIgnoreCase("*MESH_TFACELIST")) {
                if (mappingChannel == 2) {
                    if (numWrapFacesChannel > 0) {
                        wrapFacesChannel = new TextureFace[numWrapFacesChannel];
                        this.readWrapFaces(wrapFacesChannel);
                    } else if (AseReader.logLevel >= 2) {
                        Log.e("AseMesh", "!!! numWrapFaces NOT INITIALIZED !!! WRAP INDEX = " + mappingChannel);
                    }
                } else {
                    this.readWrapFaces(null);
                }
            } else if (tok.equalsIgnoreCase("}")) {
                // This brace closes the mapping channel block itself, since each nested list
                // reader stops at its own brace.
                break;
            } else if (AseReader.logLevel >= 2) {
                final String message = "WRAP N - UNKNOWN TOKEN: " + tok;
            }
        }
    }

    // *MESH_FACE_LIST { ... }
    private void readFaces() {
        // numFaces must come from an earlier *MESH_NUMFACES line; without it no face array is made
        // and the method returns before reading any line.
        if (numFaces < 0) {
            if (AseReader.logLevel > 0) {
                Log.e("AseMesh", "!!! numFaces NOT INITIALIZED !!!");
            }
            return;
        }

        faces = new MeshFace[numFaces];

        // parse the list and store tags in array
        for (; ; ) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();

            if (tok.equalsIgnoreCase("*MESH_FACE")) {
                // For a token such as "12:", dropping its last character leaves "12", so the face
                // lands in faces[12].
                String t = TokenParser.nextString(line);
                // the index token carries a trailing character that is cut off
                int index = TokenParser.parseInt(t.substring(0, t.length() - 1));

                if (index >= 0 && index < faces.length) {
                    MeshFace face = new MeshFace(owner);

                    // a label token precedes each vertex index
                    TokenParser.skipTokens(line, 1);
                    face.vertex0 = TokenParser.nextInt(line);
                    TokenParser.skipTokens(line, 1);
                    face.vertex1 = TokenParser.nextInt(line);
                    TokenParser.skipTokens(line, 1);
                    face.vertex2 = TokenParser.nextInt(line);
                    // After the third vertex index nine tokens are skipped (7, then 1, then 1), so
                    // the material id is the sixteenth token after the face index: label, v0,
                    // label, v1, label, v2, nine skipped, id.
                    TokenParser.skipTokens(line, 7);
                    TokenParser.skipTokens(line, 1);
                    TokenParser.skipTokens(line, 1);

                    face.materialId = TokenParser.nextInt(line);

                    // A later line with the same index replaces the earlier face.
                    faces[index] = face;

                    if (AseReader.logLevel >= 3) {
                        final String message = "Face " + index + " = " + face.vertex0 + ", " + face.vertex1 + ", " + face.vertex2 + ";  " + face.w + "; " + face.materialId;
                    }
                }
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else if (AseReader.logLevel >= 2) {
                final String message = "FACE LIST - UNKNOWN TOKEN: " + tok;
            }
        }
    }

    private void readFaceNormals() {
        // faceIdtx is the face that the following vertex normals belong to; it is -1 until the
        // first *MESH_FACENORMAL, so vertex normals before that line are dropped, and vertIdtx
        // counts the normals stored for the current face.
        int faceIdtx = -1;
        int vertIdtx = 0;


        // Requires readFaces to have run first, since the vertex normals are stored into the
        // MeshFace objects.
        if ((numFaces < 0) || (faces == null)) {
            Log.e("AseMesh", "!!! faces NOT INITIALIZED !!!");
            return;
        }

        // Nine floats per face, e.g. 36 floats when numFaces is 4.
        normals = new float[numFaces * 3 * 3];

        // parse the list and store tags in array
        for (; ; ) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();
            if (tok.equalsIgnoreCase("*MESH_FACENORMAL")) {
                // Only the face index is taken; the rest of this line is not read.
                faceIdtx = TokenParser.nextInt(line);
                vertIdtx = 0;

                if (AseReader.logLevel >= 3) {
                    final String message = "ignoring face normal " + faceIdtx;
                }
            } else if (tok.equalsIgnoreCase("*MESH_VERTEXNORMAL")) {
                // the vertex index is read and ignored
                TokenParser.nextInt(line);
                if (faceIdtx >= 0 && faceIdtx < faces.length && faces[faceIdtx] != null) {
                    // Because the vertex index is ignored, slots fill in line order: after
                    // *MESH_FACENORMAL 2 the next three vertex normals go to faces[2].normals[0],
                    // [1] and [2], and a fourth is dropped.
                    if (vertIdtx < 3) {
                        faces[faceIdtx].normals[vertIdtx] = TokenParser.nextVector3(line);
                        vertIdtx++;
                    }
                }
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else if (AseReader.logLevel >= 2) {
                final String message = "WRAP FACE LIST - UNKNOWN TOKEN: " + tok;
            }
        }
    }

    // *MESH_CVERTLIST {
    private void readColorVerts() {
        if (numColVerts == -1) {
            Log.e("AseMesh", "!!! numColVerts NOT INITIALIZED !!!");
            return;
        }
        // colVerts is allocated here with numColVerts slots, replacing the array parseMesh created
        // just before the call.
        colVerts = new Vector3[numColVerts];

        // parse the list and store tags in array
        for (; ; ) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();
            if (tok.equalsIgnoreCase("*MESH_VERTCOL")) {
                int index = TokenParser.nextInt(line);

                // With numColVerts 5, "*MESH_VERTCOL 4 ..." fills colVerts[4], while index 5 or -1
                // is skipped.
                if (index >= 0 && index < colVerts.length) {
                    colVerts[index] = TokenParser.nextVector3(line);
                    if (AseReader.logLevel >= 3) {
                        colVerts[index].print("Color Vertex " + index);
                    }
                }
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else if (AseReader.logLevel >= 2) {

                final String message = "COLOR VERT LIST - UNKNOWN TOKEN: " + tok;
            }
        }
    }

    // *MESH_CFACELIST
    private void readColorFaces() {
        if (numColFaces == -1) {
            if (AseReader.logLevel > 0) {

                Log.e("AseMesh", "!!! numColFaces NOT INITIALIZED !!!");
            }
            return;
        }
        // Replaces the array parseMesh allocated just before the call with one of the same length,
        // numColFaces.
        colFaces = new TextureFace[numColFaces];

        // parse the list and store tags in array
        for (; ; ) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();
            if (tok.equalsIgnoreCase("*MESH_CFACE")) {
                int index = TokenParser.nextInt(line);
                // Out-of-range indices are skipped as in readWrapFaces; each stored face keeps the
                // three numbers that follow the index.
                if (index >= 0 && index < colFaces.length) {
                    TextureFace cf = new TextureFace(owner);
                    cf.vertex0 = TokenParser.nextInt(line);
                    cf.vertex1 = TokenParser.nextInt(line);
                    cf.vertex2 = TokenParser.nextInt(line);
                    colFaces[index] = cf;
                    if (AseReader.logLevel >= 3) {
                        final String message = "Color Face " + index + " = " + cf.vertex0 + ", " + cf.vertex1 + ", " + cf.vertex2;
                    }
                }
            } else if (tok.equalsIgnoreCase("}")) {
                break;
            } else if (AseReader.logLevel >= 2) {

                final String message = "COLOR FACE LIST - UNKNOWN TOKEN: " + tok;
            }
        }
    }

    // parse mesh
    final void parseMesh() {
        // A null line ends parsing just as the mesh's closing brace does, so a file that ends
        // early keeps whatever was read so far.
        for (; ; ) {
            StringTokenizer line = reader.nextLineTokens();
            if (line == null) {
                break;
            }

            if (!line.hasMoreTokens()) {
                continue;
            }

            String tok = line.nextToken();
            if (tok.equalsIgnoreCase("*TIMEVALUE")) {
                timeValue = TokenParser.nextInt(line);
            } else if (tok.equalsIgnoreCase("*MESH_NUMVERTEX")) {
                numVerts = TokenParser.nextInt(line);
            } else if (tok.equalsIgnoreCase("*MESH_VERTEX_LIST")) {
                // Without an earlier *MESH_NUMVERTEX no array is made and only this line is
                // skipped.
                if (numVerts < 0) {
                    if (AseReader.logLevel > 0) {

                        Log.e("AseMesh", "!!! numVerts NOT INITIALIZED !!!");
                    }
                    continue;
                }
                verts = new Vector3[numVerts];

                // parse the list and store tags in array
                for (; ; ) {
                    // The vertex list is read inline with the same reader; its closing brace
                    // breaks only this inner loop, and mesh parsing resumes with the next line.
                    line = reader.nextLineTokens();
                    if (line == null) {
                        break;
                    }

                    if (!line.hasMoreTokens()) {
                        continue;
                    }

                    tok = line.nextToken();

                    if (tok.equalsIgnoreCase("*MESH_VERTEX")) {
                        int index = TokenParser.nextInt(line);
                        // With numVerts 3, "*MESH_VERTEX 2 ..." fills verts[2] and index 3 is
                        // ignored.
                        if (index >= 0 && index < verts.length) {
                            verts[index] = TokenParser.nextVector3(line);
                            if (AseReader.logLevel >= 3) {
                                verts[index].print("Vertex " + index);
                            }
                        }
                    } else if (tok.equalsIgnoreCase("}")) {
                        break;
                    } else if (AseReader.logLevel >= 2) {

                        final String message = "VERT LIST - UNKNOWN TOKEN: " + tok;
                    }


                }
            } else if (tok.equalsIgnoreCase("*MESH_NUMFACES")) {
                numFaces = TokenParser.nextInt(line);
            } else if (tok.equalsIgnoreCase("*MESH_FACE_LIST")) {
                // invoke method to parse faces list
                readFaces();
            } else if (tok.equalsIgnoreCase("*MESH_NUMTVERTEX")) {
                numWrapVerts = TokenParser.nextInt(line);
            } else if (tok.equalsIgnoreCase("*MESH_TVERTLIST")) {
                // A list outside a *MESH_MAPPINGCHANNEL block counts as channel 1 and goes to
                // wrapVerts; this also resets a mappingChannel left at another number by an
                // earlier channel block.
                mappingChannel = 1;
                if (numWrapVerts > 0) {
                    wrapVerts = new Vector3[numWrapVerts];
                    readWrapVerts(wrapVerts);
                } else {
                    if (AseReader.logLevel >= 2) {
                        Log.e("AseMesh", "!!! numWrapVerts NOT INITIALIZED !!!");
                    }
                    // Passing null still consumes the list block when no positive count was read
                    // first.
                    readWrapVerts(null);
                }
            } else if (tok.equalsIgnoreCase("*MESH_NUMTVFACES")) {
                numWrapFaces = TokenParser.nextInt(line);
            } else if (tok.equalsIgnoreCase("*MESH_TFACELIST")) {
                // MESH_TFACELIST = read in "wrap faces"
                mappingChannel = 1;
                if (numWrapFaces > 0) {
                    wrapFaces = new TextureFace[numWrapFaces];
                    this.readWrapFaces(wrapFaces);
                } else {
                    if (AseReader.logLevel >= 2) {
                        Log.e("AseMesh", "!!! numWrapFaces NOT INITIALIZED !!!");
                    }
                    this.readWrapFaces(null);
                }
            } else if (tok.equalsIgnoreCase("*MESH_MAPPINGCHANNEL")) {
                // the number of the mapping channel described by the following block
                mappingChannel = TokenParser.nextInt(line);
                // parseWrapChannel reads up to the channel block's closing brace, so this loop
                // continues after it with mappingChannel still holding the channel number.
                parseWrapChannel();
            } else if (tok.equalsIgnoreCase("*MESH_NUMCVERTEX")) {
                numColVerts = TokenParser.nextInt(line);
            } else if (tok.equalsIgnoreCase("*MESH_CVERTLIST")) {
                // The color list is read only after a positive count; with 0 or no count this
                // branch does not read the block.
                if (numColVerts > 0) {
                    colVerts = new Vector3[numColVerts];
                    readColorVerts();
                } else if (AseReader.logLevel >= 2) {

                    Log.e("AseMesh", "!!! numWrapVerts NOT INITIALIZED !!!");
                }
            } else if (tok.equalsIgnoreCase("*MESH_NUMCVFACES")) {
                numColFaces = TokenParser.nextInt(line);
            } else if (tok.equalsIgnoreCase("*MESH_CFACELIST")) {
                if (numColFaces > 0) {
                    colFaces = new TextureFace[numColFaces];
                    readColorFaces();
                } else if (AseReader.logLevel >= 2) {

                    Log.e("AseMesh", "!!! numColFaces NOT INITIALIZED !!!");
                }
            } else if (tok.equalsIgnoreCase("*MESH_NORMALS")) {
                // Has to come after *MESH_FACE_LIST, because readFaceNormals needs the faces array
                // to attach normals to.
                readFaceNormals();
            } else if (tok.equalsIgnoreCase("}")) {
                // This brace ends the mesh block; nested blocks consume their own closing braces
                // in their readers.
                break;
            } else if (AseReader.logLevel >= 2) {
                final String message = "MESH - UNKNOWN TOKEN: " + tok;
            }
        }
    }
}
