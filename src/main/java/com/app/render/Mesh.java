/*
 * Holds one interleaved vertex buffer and an optional buffer of 16-bit indices, and edits them in
 * place. Positions and UVs are read as floats, while normals, tangents and per-vertex bytes are
 * packed ints in the same slots. allocate makes both buffers direct and in native byte order.
 * Either allocate or readFrom must create the buffers and their views before other methods use
 * them. bindAttributes then gives a GlProgram the stride and byte offsets. readFrom and write move
 * the layout fields and both buffers in one shared order and recurse into a chained child mesh.
 */
package com.app.render;

import android.opengl.GLES20;
import android.util.Log;
import com.dalmeren.math.Vector3;
import com.telrezo.tools.BinaryIO;
import com.telrezo.tools.BinaryWritable;
import com.renroza.GlProgram;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public final class Mesh implements BinaryWritable {
    /**
     * intView and floatView are two views over vertexBytes, so a slot holds a float (position, UV)
     * or a packed int (normal, tangent) depending on which view reads it.
     */
    public IntBuffer intView;
    public FloatBuffer floatView;
    public ByteBuffer vertexBytes;
    public ShortBuffer indexView;
    public ByteBuffer indexBytes;
    public int layout;
    public int vertexCount;
    public int indexCount;
    /**
     * A further mesh chained after this one in the serialized form; it is written and read
     * recursively.
     */
    Mesh child = null;
    SceneNode owner = null;
    public boolean indexed = true;
    /**
     * Slots per vertex, each 4 bytes; strideBytes must stay floatsPerVertex * 4, for example 8 * 4
     * = 32.
     */
    public int floatsPerVertex = 8;
    public int strideBytes = floatsPerVertex * 4;
    public int tc1Index = 5;
    public int normalIndex = 5;
    public int tangentIndex = 6;
    public int bitangentIndex = 7;

    public Mesh() {
        resetLayout();
    }

    /**
     * Slots 0 to 2 of a vertex hold x, y and z; with 8 slots, vertex 3 starts at float 24.
     */
    private Vector3 vertexPosition(int vertex) {
        int xIndex = floatsPerVertex * vertex;
        return new Vector3(floatView.get(xIndex), floatView.get(xIndex + 1), floatView.get(xIndex + 2));
    }

    // writes the packed vectors into the low 24 bits, keeping the high byte
    private void packTangents(int vertex, Vector3 packedTangent, Vector3 packedBitangent) {
        int ntX = Vector3.toPackedColor(packedTangent);
        int ntY = Vector3.toPackedColor(packedBitangent);
        // Slots 6 and 7 are fixed here; with 8 slots, vertex 2 writes ints 22 and 23.
        int ntXIndex = floatsPerVertex * vertex + 6;
        int ntYIndex = ntXIndex + 1;
        intView.put(ntXIndex, (0xFFFFFF & ntX) | (0xFF000000 & intView.get(ntXIndex)));
        intView.put(ntYIndex, (0xFFFFFF & ntY) | (0xFF000000 & intView.get(ntYIndex)));
    }

    /**
     * The UV sits in slots 3 and 4. z is 0 so the same subtract works on UVs as on positions.
     */
    private Vector3 vertexTexCoord(int vertex) {
        int xIndex = floatsPerVertex * vertex;
        return new Vector3(floatView.get(xIndex + 3), floatView.get(xIndex + 4), 0f);
    }

    /**
     * layout is forced to 0 before the switch, so this sets eight slots with normal, tangent and
     * bitangent in slots 5, 6 and 7 and a 32-byte stride.
     */
    private void resetLayout() {
        layout = 0;
        switch (layout) {
            case 1:
                floatsPerVertex = 6;
                normalIndex = 5;
                break;

            case 0:
            default:
                floatsPerVertex = 8;
                normalIndex = 5;
                tangentIndex = 6;
                bitangentIndex = 7;
                break;

            case 2:
                floatsPerVertex = 8;
                tc1Index = 5;
                normalIndex = 7;
                break;
        }
        strideBytes = floatsPerVertex * 4;
    }

    /**
     * Gives the same result as the no-argument constructor; the byte is ignored.
     */
    public Mesh(byte dummy) {
        resetLayout();
    }

    /**
     * Field order must match write exactly. The leading tag 4 that write emits is read by the
     * caller before this runs. Returns 0 on success and -1 on IOException, here or in a nested mesh,
     * leaving the fields read so far in place.
     */
    public final int readFrom(BinaryIO loader, DataInputStream file) {
        int result = -1;
        try {
            result = 0;
            layout = file.readInt();
            indexed = file.readBoolean();
            floatsPerVertex = file.readInt();
            strideBytes = file.readInt();
            tc1Index = file.readInt();
            normalIndex = file.readInt();
            tangentIndex = file.readInt();
            bitangentIndex = file.readInt();
            vertexCount = file.readInt();
            indexCount = file.readInt();
            vertexBytes = loader.readBuffer();
            if (vertexBytes != null) {
                // asFloatBuffer and asIntBuffer start at the buffer's current position and take
                // its byte order, so the position is reset to 0 before each view is made.
                vertexBytes.position(0);
                floatView = vertexBytes.asFloatBuffer();
                vertexBytes.position(0);
                intView = vertexBytes.asIntBuffer();
            } else {
                floatView = null;
                intView = null;
            }
            indexBytes = loader.readBuffer();
            if (indexBytes != null) {
                indexBytes.position(0);
                indexView = indexBytes.asShortBuffer();
            } else {
                indexView = null;
            }
            // Value 4 is the tag that a nested mesh's write emits; any other value ends the chain.
            // A failing child makes the whole read return -1.
            int childHeader = loader.readInt();
            if (childHeader == 4) {
                child = new Mesh();
                result = child.readFrom(loader, file);
            } else {
                child = null;
            }
        } catch (IOException ex) {
            Log.e("Mesh", "!!! LOAD ERROR !!!");
            ex.printStackTrace();
            return -1;
        }
        return result;
    }

    @Override
    public final int write(BinaryIO writer, DataOutputStream file) {
        // The tag comes before the fields so that readFrom's caller, or a parent mesh reading its
        // child header, can tell that a mesh follows.
        writer.writeInt(4);
        try {
            file.writeInt(layout);
            file.writeBoolean(indexed);
            file.writeInt(floatsPerVertex);
            file.writeInt(strideBytes);
            file.writeInt(tc1Index);
            file.writeInt(normalIndex);
            file.writeInt(tangentIndex);
            file.writeInt(bitangentIndex);
            file.writeInt(vertexCount);
            file.writeInt(indexCount);
            writer.writeBuffer(vertexBytes);
            writer.writeBuffer(indexBytes);
            // Each child writes its own tag 4, which the childHeader check in readFrom looks for.
            if (child != null) {
                child.write(writer, file);
            } else {
                writer.writeNull();
            }
        } catch (IOException ex) {
            Log.e("Mesh", "!!! SAVE ERROR !!!");
            ex.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Fills slots 6 and 7 with a packed tangent and bitangent, the byte offsets 24 and 28 that
     * bindAttributes gives aTanS and aTanT, so it fits layout 0. Positions and UVs must already be
     * in place.
     */
    public final void computeTangents() {
        if (!indexed) {
            Vector3 tangent = new Vector3();
            Vector3 bitangent = new Vector3();
            // Unindexed data is read as consecutive triples, and any remainder is skipped: 7
            // vertices give 2 faces, and vertex 6 keeps its old slots. Each vertex gets only its
            // own face's tangent.
            int faces = vertexCount / 3;
            for (int i = 0; i < faces; i++) {
                final int v1 = (i * 3), v2 = (i * 3) + 1, v3 = (i * 3) + 2;
                final Vector3 position1 = vertexPosition(v1);
                final Vector3 position2 = vertexPosition(v2);
                final Vector3 position3 = vertexPosition(v3);
                position2.subtract(position1);
                position3.subtract(position1);
                final Vector3 texCoord1 = vertexTexCoord(v1);
                final Vector3 texCoord2 = vertexTexCoord(v2);
                final Vector3 texCoord3 = vertexTexCoord(v3);
                texCoord2.subtract(texCoord1);
                texCoord3.subtract(texCoord1);
                // faceArea is the 2D cross product of the two UV edges. Example: p1 (0,0,0), p2
                // (1,0,0) and p3 (0,1,0) with UVs (0,0), (1,0) and (0,1) give faceArea 1, tangent
                // (1,0,0) and bitangent (0,1,0). Collinear UVs give faceArea 0, which makes mul
                // infinite.
                float faceArea = ((texCoord2.x * texCoord3.y) - (texCoord2.y * texCoord3.x));
                float mul = 1f / faceArea;
                float x = position2.x * (texCoord3.y * mul) + position3.x * (-texCoord2.y * mul);
                float y = position2.y * (texCoord3.y * mul) + position3.y * (-texCoord2.y * mul);
                float z = position2.z * (texCoord3.y * mul) + position3.z * (-texCoord2.y * mul);
                tangent.set(x, y, z);
                x = position2.x * (-texCoord3.x * mul) + position3.x * (texCoord2.x * mul);
                y = position2.y * (-texCoord3.x * mul) + position3.y * (texCoord2.x * mul);
                z = position2.z * (-texCoord3.x * mul) + position3.z * (texCoord2.x * mul);
                bitangent.set(x, y, z);
                tangent.normalize();
                bitangent.normalize();
                packTangents(v1, tangent, bitangent);
                packTangents(v2, tangent, bitangent);
                packTangents(v3, tangent, bitangent);
            } // for (int i = 0; i < faces; i++)
        } else {
            // Indexed faces share vertices, so each vertex sums the directions of its faces and is
            // normalized afterwards: faces giving (1,0,0) and (0,1,0) leave about (0.707, 0.707,
            // 0).
            int faces = indexCount / 3;  // number of triangles
            // Every index must be below vertexCount, because these arrays are indexed by vertex.
            Vector3[] tangents = new Vector3[vertexCount];
            Vector3[] bitangents = new Vector3[vertexCount];
            for (int i = 0; i < vertexCount; i++) {
                tangents[i] = new Vector3();
                bitangents[i] = new Vector3();
            } // for (int i = 0; i < vertexCount; i++)

            int j = 0;
            Vector3 tangent = new Vector3();
            Vector3 bitangent = new Vector3();
            for (int i = 0; i < faces; i++) {
                // Indices are unsigned shorts, as GL draws them.
                final int v1 = indexView.get(j++) & 0xFFFF, v2 = indexView.get(j++) & 0xFFFF, v3 = indexView.get(j++) & 0xFFFF;
                final Vector3 position1 = vertexPosition(v1);
                final Vector3 position2 = vertexPosition(v2);
                final Vector3 position3 = vertexPosition(v3);
                position2.subtract(position1);
                position3.subtract(position1);
                final Vector3 texCoord1 = vertexTexCoord(v1);
                final Vector3 texCoord2 = vertexTexCoord(v2);
                final Vector3 texCoord3 = vertexTexCoord(v3);
                texCoord2.subtract(texCoord1);
                texCoord3.subtract(texCoord1);
                float faceArea = ((texCoord2.x * texCoord3.y) - (texCoord2.y * texCoord3.x));
                float mul = (1f / faceArea);
                float x = position2.x * (texCoord3.y * mul) + position3.x * (-texCoord2.y * mul);
                float y = position2.y * (texCoord3.y * mul) + position3.y * (-texCoord2.y * mul);
                float z = position2.z * (texCoord3.y * mul) + position3.z * (-texCoord2.y * mul);
                tangent.set(x, y, z);
                x = position2.x * (-texCoord3.x * mul) + position3.x * (texCoord2.x * mul);
                y = position2.y * (-texCoord3.x * mul) + position3.y * (texCoord2.x * mul);
                z = position2.z * (-texCoord3.x * mul) + position3.z * (texCoord2.x * mul);
                bitangent.set(x, y, z);
                tangent.normalize();
                bitangent.normalize();
                // Each face's direction is normalized before it is summed, so large and small
                // triangles count the same.
                tangents[v1].add(tangent);
                tangents[v2].add(tangent);
                tangents[v3].add(tangent);
                bitangents[v1].add(bitangent);
                bitangents[v2].add(bitangent);
                bitangents[v3].add(bitangent);
            } // for (int i = 0; i < faces; i++)

            // ntIndex steps by floatsPerVertex to reach slots 6 and 7 of each vertex. The high
            // byte is kept as in packTangents.
            int ntIndex = 0;
            for (int i = 0; i < vertexCount; i++) {
                tangents[i].normalize();
                bitangents[i].normalize();
                intView.put(6 + ntIndex, (0xFF000000 & intView.get(6 + ntIndex)) | Vector3.toPackedColor(tangents[i]));
                intView.put(7 + ntIndex, (0xFF000000 & intView.get(7 + ntIndex)) | Vector3.toPackedColor(bitangents[i]));
                ntIndex += floatsPerVertex;
            }
        }
    }

    /**
     * Shifts slots 0 to 2 of each vertex. After z the index jumps by floatsPerVertex - 2, so with
     * 8 slots it goes 0, 1, 2, then 8.
     */
    public final void translate(float x, float y, float z) {
        if (floatView == null) {
            Log.e("Mesh", "!!! vertex buffer not initialized !!!");
            return;
        }
        int index = 0;
        for (int i = 0; i < vertexCount; i++) {
            floatView.put(index, (floatView.get(index) + x));
            index++;
            floatView.put(index, (floatView.get(index) + y));
            index++;
            floatView.put(index, (floatView.get(index) + z));
            index += (floatsPerVertex - 2);
        }
    }

    /**
     * Sizes the buffers from the current strideBytes, so the layout must be set first: 100
     * vertices at 32 bytes take 3200 bytes, and 50 indices take 100. indexCount 0 clears indexed
     * but leaves any earlier index buffer in place.
     */
    public final void allocate(int allocVertices, int allocIndices) {
        vertexCount = allocVertices;
        indexCount = allocIndices;
        vertexBytes = ByteBuffer.allocateDirect(vertexCount * strideBytes).order(ByteOrder.nativeOrder());
        floatView = vertexBytes.asFloatBuffer();
        intView = vertexBytes.asIntBuffer();
        if (indexCount > 0) {
            indexBytes = ByteBuffer.allocateDirect(indexCount * 2).order(ByteOrder.nativeOrder());
            indexView = indexBytes.asShortBuffer();
            indexed = true;
        } else {
            indexed = false;
        }
    }

    /**
     * Offsets are in bytes, slot << 2, so normalIndex 5 gives 20 and layout 2's normal at slot 7
     * gives 28. Each packed int is read as four GL_BYTE components.
     */
    public final void bindAttributes(GlProgram shader) {
        shader.strideBytes = strideBytes;
        shader.addAttribute("aPos", GLES20.GL_FLOAT, 3, 0, false);
        shader.addAttribute("aTc0", GLES20.GL_FLOAT, 2, 3 << 2, false);
        switch (layout) {
            case 0:
            default:
                shader.addAttribute("aNorm", GLES20.GL_BYTE, 4, normalIndex << 2, true);
                // 24 and 28 are slots 6 and 7, the slots that computeTangents writes.
                shader.addAttribute("aTanS", GLES20.GL_BYTE, 4, 24, true);
                shader.addAttribute("aTanT", GLES20.GL_BYTE, 4, 28, true);
                break;

            case 1:
                shader.addAttribute("aNorm", GLES20.GL_BYTE, 4, normalIndex << 2, true);
                break;
            case 2:
                shader.addAttribute("aTc1", GLES20.GL_FLOAT, 2, tc1Index << 2, false);
                shader.addAttribute("aNorm", GLES20.GL_BYTE, 4, normalIndex << 2, true);
                break;
        }
    }

    /**
     * Covers min(vertexCount, colors.length) vertices. It writes one byte into the high byte of
     * each of slots 5, 6 and 7 and keeps their low 24 bits. Example: 0xFF8040 halves to 0x7F4020,
     * so slot 5 gets 0x20, slot 6 gets 0x40 and slot 7 gets 0x7F.
     */
    public final void setVertexColors(int[] colors) { // every RGB channel is halved to fit signed byte range; alpha is dropped
        if (intView != null) {
            int itemsCount = colors.length;
            int vCount = vertexCount < itemsCount ? vertexCount : itemsCount;
            int vCounter = 0;
            int vIndex = 5;
            while (vCount-- > 0) {
                final int occColor = colors[vCounter] >> 1 & 0x7F7F7F;
                intView.put(vIndex, (0xFF000000 & (occColor << 24)) | (0xFFFFFF & intView.get(vIndex)));
                vIndex++;
                intView.put(vIndex, (0xFF000000 & (occColor << 16)) | (0xFFFFFF & intView.get(vIndex)));
                vIndex++;
                intView.put(vIndex, (0xFF000000 & (occColor << 8)) | (0xFFFFFF & intView.get(vIndex)));
                // Stepping 5, 6, 7 and then adding floatsPerVertex - 2 lands on slot 5 of the next
                // vertex: 7 + 6 = 13 with 8 slots.
                vIndex += (floatsPerVertex - 2);
                vCounter++;
            }
        } else {
            Log.e("Mesh", "!!! vertex buffer not  initialized !!!");
        }
    }

    // with retainAOValues the high byte already in the buffer is kept
    public final void setVertexValues(int[] values, boolean retainAOValues) {
        if (intView != null) {
            int itemsCount = values.length;
            int vCount = vertexCount < itemsCount ? vertexCount : itemsCount;
            int vCounter = 0;
            int vIndex = 5;
            if (retainAOValues) {
                while (vCount-- > 0) {
                    intView.put(vIndex, (0xFF000000 & intView.get(vIndex)) | (0xFFFFFF & values[vCounter]));
                    vIndex += floatsPerVertex;
                    vCounter++;
                }
            } else {
                while (vCount-- > 0) {
                    intView.put(vIndex, (values[vCounter]));
                    vIndex += floatsPerVertex;
                    vCounter++;
                }
            }
        } else {
            Log.e("Mesh", "!!! vertex buffer not  initialized !!!");
        }
    }
}
