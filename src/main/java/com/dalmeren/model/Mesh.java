/*
 * Holds a triangle mesh as two lists, Vertex and Face, and converts it into a render mesh.
 * addVertex and addFace append to these lists, and each object's index is its position in its
 * list. Faces point at vertices only through those integer indices. optimize rewrites the face
 * indices and replaces the vertex list, so its result reaches the render mesh only if it runs
 * before buildRenderMesh. sampleTextures sets each vertex's sampledColor from an image buffer.
 * buildRenderMesh copies positions, texture coordinates and packed normals into the render mesh,
 * and in indexed mode the sampled colours as well.
 */
package com.dalmeren.model;

import android.util.Log;

import java.util.ArrayList;

import com.dalmeren.math.Color;
import com.dalmeren.math.Vector3;
import com.renroza.IntBufferReader;

public final class Mesh {
	ArrayList vertices = null;   // vertices and texture coords
	ArrayList faces = null;   // vertex indices face
	float epsilon = 0.001F;
	/**
	 * When true, sampleTextures uses 1 - y as v, so the image is read flipped vertically.
	 */
	public static boolean flipV = true;
	public String name = null;
	
	public Mesh() {
		this.vertices = new ArrayList();
		this.faces = new ArrayList();
	}
	
	/**
	 * The estimates only set the initial capacity of the lists and do not limit how many items can
	 * be added.
	 */
	public Mesh(int vertexEstimate, int faceEstimate) {
		this.vertices = new ArrayList(vertexEstimate);
		this.faces = new ArrayList(faceEstimate);
	}
	
	/**
	 * Gives one value per vertex in list order, so any vertex that was never sampled contributes
	 * the Vertex default of -1.
	 */
	private int[] getVertexColors() {
		int[] data = new int[this.vertices.size()];
		for (int i = 0; i < this.vertices.size(); i++) {
			data[i] = this.getVertex(i).sampledColor;
		}
		return data;
	}
	
	/**
	 * Indices are not checked here; optimize logs any that are out of range.
	 */
	public final Face addFace(int index0, int index1, int index2) {
		// The face's index is the list size before the add, so it matches the face's position in
		// the list.
		Face face = new Face(this, this.faces.size());
		faces.add(face);
		face.vertexIndices[0] = index0;
		face.vertexIndices[1] = index1;
		face.vertexIndices[2] = index2;
		return face;
	}
	
	public final Vertex addVertex() {
		Vertex vertex = new Vertex(this, this.vertices.size());
		vertices.add(vertex);
		return vertex;
	}
	
	public final Vertex getVertex(int index) {
		return (Vertex) vertices.get(index);
	}
	
	// Bilinearly samples the buffer at each vertex's texture coordinate of the given layer.
	public final void sampleTextures(IntBufferReader buffer, int layerIndex) {
		// One Color object is reused for every vertex, and toAbgr packs it into an int before the
		// next vertex overwrites it.
		Color color = new Color();
		
		for (int v = 0; v < this.vertices.size(); v++) {
			Vertex vertex = this.getVertex(v);
			float u, vv;
			Vector3 texCoord = null;
			if (layerIndex == 0) {
				texCoord = vertex.texCoord;
			} else {
				// Any layer other than 0 reads its coordinate from texCoord2.
				texCoord = vertex.texCoord2;
			}
			
			if (texCoord != null) {
				u = texCoord.x;
				vv = Mesh.flipV ? 1.0F - (texCoord.y) : texCoord.y;
				// The half-texel shift puts samples on texel centres. For example, u = 0.5 with
				// ratioW = 256 gives 127.5, so x0 = 127 and fracX = 0.5. Values at or below zero
				// clamp to texel 0 with no blend.
				float tmpX = u * buffer.ratioW + -0.5F;
				int x0;
				float fracX;
				if (tmpX <= 0.0F) {
					x0 = 0;
					fracX = 0.0F;
				} else {
					x0 = (int)tmpX;
					fracX = tmpX - x0;
				}
				
				int x1;
				// Once x0 reaches width - 1, the neighbour repeats x0 instead of stepping past
				// that column.
				if (x0 < buffer.width - 1) {
					x1 = x0 + 1;
				} else {
					x1 = x0;
				}
				
				// The same mapping applies to v. With flipV, y = 0.25 and ratioH = 128 give v =
				// 0.75 and tmpY = 95.5, so y0 = 95 and fracY = 0.5.
				float tmpY = vv * buffer.ratioH + -0.5F;
				int y0, y1;
				float fracY;
				if (tmpY <= 0.0F) {
					y0 = 0;
					fracY = 0.0F;
				} else {
					y0 = (int)tmpY;
					fracY = tmpY - y0;
				}
				
				if (y0 < buffer.height - 1) {
					y1 = y0 + 1;
				} else {
					y1 = y0;
				}
				
				// The texels of row y0 are blended by fracX into outputC, those of row y1 into
				// outputD, and the two results are then blended by fracY. outputA and outputB are
				// scratch slots that are refilled for each pair.
				buffer.readIndexed(buffer.outputA, x0, y0);
				buffer.readIndexed(buffer.outputB, x1, y0);
				Color.lerp(buffer.outputC, buffer.outputA, buffer.outputB, fracX);
				
				buffer.readIndexed(buffer.outputA, x0, y1);
				buffer.readIndexed(buffer.outputB, x1, y1);
				Color.lerp(buffer.outputD, buffer.outputA, buffer.outputB, fracX);
				Color.lerp(color, buffer.outputC, buffer.outputD, fracY);
				// A vertex with a null coordinate keeps its previous sampledColor.
				vertex.sampledColor = color.toAbgr();
			}
		}
	}
	
	// Renumbers vertices in order of first use by faces, drops unused ones and returns how many were removed.
	public final int optimize() {
		int originalVertexCount = this.vertices.size();
		
		int faceCount = this.faces.size();
		int optimizedVertexCount;
		Face face;
		
		// With no vertices or no faces, nothing changes and 0 is returned.
		if (originalVertexCount > 0 && faceCount > 0) {
			optimizedVertexCount = 0;

			// Every marker is reset first, so the first face that reaches a vertex gives it the
			// next free slot.
			for (int v = 0; v < originalVertexCount; v++) {
				((Vertex) this.vertices.get(v)).tempIndex = -1;
			}
			
			int index;

			// Example with 8 vertices: faces (4,2,4) and (2,7,0) give vertex 4 slot 0, vertex 2
			// slot 1, vertex 7 slot 2 and vertex 0 slot 3. The faces become (0,1,0) and (1,2,3),
			// and 4 vertices are dropped.
			for (int i = 0; i < faceCount; i++) {
				face = (Face) this.faces.get(i);
				for (int vi = 0; vi < 3; vi++) {
					index = face.vertexIndices[vi];
					if (index >= 0 && index < originalVertexCount) {
						Vertex vertex = (Vertex) this.vertices.get(index);
						if (vertex.tempIndex == -1) {
							vertex.tempIndex = optimizedVertexCount++ ;
						}
						face.vertexIndices[vi] = vertex.tempIndex;
					} else {
						Log.e("BaseMesh", "optimize(): INVALID VERTEX INDEX IN FACE " + i);
					}
				}
			}
			
			ArrayList verticesTmp = new ArrayList(optimizedVertexCount);
			Vertex vertex = null;

			// For each new slot j, a linear scan finds the vertex marked j and sets its index to
			// j. The cost grows with the number of slots times the original vertex count.
			for (int j = 0; j < optimizedVertexCount; j++) {
				for (int k = 0; k < originalVertexCount; k++) {
					if (((Vertex) this.vertices.get(k)).tempIndex == j) {
						vertex = (Vertex) this.vertices.get(k);
						vertex.index = j;
						verticesTmp.add(vertex);
						break;
					}
				}
			}
			this.vertices = verticesTmp;
			return originalVertexCount - optimizedVertexCount;
		}
		return 0;
	}
	
	public final Face getFace(int index) {
		return (Face) faces.get(index);
	}
	
	/**
	 * With buildIndexed, there is one render vertex per mesh vertex plus faces*3 indices. Otherwise
	 * three unindexed vertices are written per face. Missing positions and texture coordinates are
	 * replaced with zero vectors and stored back into the vertex.
	 */
	public final com.app.render.Mesh buildRenderMesh() {
		com.app.render.Mesh renderMesh = new com.app.render.Mesh();
		
		// The static MeshConverter.buildIndexed flag is read at call time and chooses between the
		// two layouts.
		if (MeshConverter.buildIndexed) {
			renderMesh.allocate(vertices.size(), faces.size() * 3);
			
			// Each vertex takes floatsPerVertex slots. Five are written here (x, y, z, u, v) and
			// the rest are stepped over without being written.
			int stepIndexFloat = 0;
			int posNull = 0;
			int wr1Null = 0;
			for (int idx = 0; idx < vertices.size(); idx++) {
				
				Vertex vertex = getVertex(idx);
				if (vertex != null) {
					if (vertex.position == null) {
						posNull ++;
						vertex.position = new Vector3();
					}
					
					renderMesh.floatView.put(stepIndexFloat ++ , vertex.position.x);
					renderMesh.floatView.put(stepIndexFloat ++ , vertex.position.y);
					renderMesh.floatView.put(stepIndexFloat ++ , vertex.position.z);

					if (vertex.texCoord == null) {
						wr1Null ++;
						vertex.texCoord = new Vector3();
					}
					
					renderMesh.floatView.put(stepIndexFloat ++ , vertex.texCoord.x);
					renderMesh.floatView.put(stepIndexFloat ++ , vertex.texCoord.y);
				}
				// The stride advances even for a null vertex entry, so later vertices stay
				// aligned.
				stepIndexFloat += (renderMesh.floatsPerVertex - 5);
			}
			
			// A missing normal becomes +Z for packing only. Unlike positions and texture
			// coordinates, this default is not stored back into the vertex.
			int[] normalColours = new int[vertices.size()];
			int nlNulls = 0;
			for (int idx = 0; idx < vertices.size(); idx++) {
				Vertex vertex = getVertex(idx);
				Vector3 normal = vertex.normal;
				if (normal == null) {
					nlNulls ++;
					normal = new Vector3(0.0F, 0.0F, 1.0F);
				}
				normal.normalize();
				normalColours[idx] = Vector3.toPackedColor(normal);
			}
			
			if (nlNulls > 0) {
				Log.e("BaseMesh", "createCompactedNorms() : " + nlNulls + " NORMALS == NULL!!!");
			}
			
			renderMesh.setVertexValues(normalColours, true);
			renderMesh.setVertexColors(getVertexColors());
			
			// The index buffer is rewound, then three indices are written per face in face order.
			// Each index is narrowed to short, so values above 32767 wrap.
			renderMesh.indexView.position(0);
			for (int fi = 0; fi < faces.size(); fi++) {
				Face face = getFace(fi);
				for (int i = 0; i < 3; i++) {
					renderMesh.indexView.put((short) face.vertexIndices[i]);
				}
			}
			
			if (posNull > 0 || wr1Null > 0) {
				Log.e("BaseMesh", "createRenderMesh() ERRORS: " + posNull + " POS == NULL!;   " + wr1Null + " WRAP1 == NULL!");
			}
			renderMesh.computeTangents();
		} else {
			// In the non-indexed layout, face corners are written in face order, so a vertex
			// shared by several faces is copied once for each use.
			int faceCount = faces.size();
			renderMesh.allocate(faceCount * 3, 0);
			
			int stepIndexFloat = 0;
			for (int fi = 0; fi < faceCount; fi++) {
				for (int i = 0; i < 3; i++) {
					
					Vertex vertex = getVertex(getFace(fi).vertexIndices[i]);
					if (vertex != null) {
														
						if (vertex.position == null) {
							vertex.position = new Vector3();
						}
						
						renderMesh.floatView.put(stepIndexFloat ++ , vertex.position.x);
						renderMesh.floatView.put(stepIndexFloat ++ , vertex.position.y);
						renderMesh.floatView.put(stepIndexFloat ++ , vertex.position.z);
						
						if (vertex.texCoord == null) {
							vertex.texCoord = new Vector3();
						}
						renderMesh.floatView.put(stepIndexFloat ++ , vertex.texCoord.x);
						renderMesh.floatView.put(stepIndexFloat ++ , vertex.texCoord.y);
						
						Vector3 normal = vertex.normal;
						if (normal == null) {
							normal = new Vector3(0.0F, 0.0F, 1.0F);
						}
						normal.normalize();
						// The packed normal is written through intView at the slot after u and v,
						// inside the same stride, so six slots are filled per corner.
						renderMesh.intView.put(stepIndexFloat ++ , Vector3.toPackedColor(normal));
						stepIndexFloat += (renderMesh.floatsPerVertex - 6);
					} else {
						// A null vertex entry still takes a full stride, so the following corners
						// keep their positions.
						stepIndexFloat += renderMesh.floatsPerVertex;
					}
				}
			}
			
			renderMesh.computeTangents();
		}
		return renderMesh;
	}
}
