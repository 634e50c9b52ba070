/*
 * Keeps a scene's nodes in three lists (opaque, alpha-blended and extra) and drives their
 * per-frame work. addNode routes a node by its alphaBlended flag, and updateNodes refreshes
 * bounding spheres. updateAndSort sets the shared SceneNode.cameraPosition and then orders alpha
 * nodes far to near through depthKey. renderList draws a list filtered by the camera's node mask
 * and an optional frustum. sortMeshIndices rewrites the vertex and index buffers of alpha meshes
 * in place by distance from a point. write and load move all three lists through a binary stream
 * in the fixed order opaque, alpha, extra.
 */
package com.app.render;

import android.util.Log;

import com.dalmeren.math.BoundingSphere;
import com.dalmeren.math.Frustum;
import com.dalmeren.math.Ray;
import com.dalmeren.math.Vector3;
import com.telrezo.tools.BinaryIO;
import com.telrezo.tools.Slot;
import com.telrezo.tools.SlotGroup;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class SceneGraph implements com.engine.io.StreamSerializable {

	public Camera camera = null;
	
	/**
	 * In this class extraNodes receives entries only from load. It is searched, written and
	 * dumped, but updateNodes, updateAndSort and collectByPrefix skip it.
	 */
	public ArrayList opaqueNodes = new ArrayList();
	public ArrayList alphaNodes = new ArrayList();
	public ArrayList extraNodes = new ArrayList();
	/**
	 * collectVisible only appends here, so hits from earlier calls remain until the list is
	 * cleared.
	 */
	public ArrayList visibleNodes = new ArrayList();
	
	public boolean cullEnabled = true;
	public boolean depthSortEnabled = true;
	
	
	RenderManager owner;
	

	public SceneGraph(RenderManager _owner) {
		
		owner = _owner;
		
		camera = null;
	}
	
	
	/**
	 * The name match ignores case and the first match wins; null entries are skipped. A null name
	 * or an empty list gives null.
	 */
	private static SceneNode findNode(ArrayList nodes, String name) {
	
		if (!nodes.isEmpty() && (name != null)) {
			
			for (int i=0; i<nodes.size(); i++) {
				
				if ((nodes.get(i) != null) && name.equalsIgnoreCase(((SceneNode)nodes.get(i)).name)) {
					
					return ((SceneNode)nodes.get(i));
				}
			}
		}
		
		return null;
	}
	

	/**
	 * Searches opaque, then alpha, then extra nodes and returns the first case-insensitive match.
	 * A name present in several lists therefore resolves to the opaque entry first, and null comes
	 * back when nothing matches.
	 */
	public final SceneNode findNode(String name) {
		
		SceneNode found = findNode(opaqueNodes, name);
		
		if (found == null) {
			
			found = findNode(alphaNodes, name);
			
			if (found == null) {

				found = findNode(extraNodes, name);
			}
		}
		
		return found;
	}
	
	
	
	/**
	 * Recomputes bounding spheres from the mesh of each non-null opaque and alpha node. Extra
	 * nodes are left as they are, and nodes without a mesh keep their current sphere.
	 */
	public final void updateNodes() {
		
		if (!opaqueNodes.isEmpty()) {

			for (int i=0; i<opaqueNodes.size(); i++) {

				SceneNode opo = (SceneNode)opaqueNodes.get(i);
				
				if (opo != null) {
					
					opo.updateBoundingSphere();
				}
			}
		}
		
		if (!alphaNodes.isEmpty()) {

			for (int i=0; i<alphaNodes.size(); i++) {

				SceneNode alp = (SceneNode)alphaNodes.get(i);
				
				if (alp != null) {
					
					alp.updateBoundingSphere();
				}
			}
		}
	}

	
	
	
	
	
	
	/**
	 * The camera position goes into cameraPosition before the loop because updateTransform reads it. The
	 * sort then places larger depthKey values first.
	 */
	public final void updateAndSort(float camX, float camY, float camZ) {
		
		SceneNode.cameraPosition.set(camX, camY, camZ);
		
		// Collections.sort is stable, so alpha nodes with equal depthKey keep their previous
		// relative order.
		if (!alphaNodes.isEmpty()) {

			for (int i=0; i<alphaNodes.size(); i++) {

				SceneNode alp = (SceneNode)alphaNodes.get(i);
				
				if (alp != null) {
					
					// updateTransform fills in a missing bounding sphere and stores the depthKey
					// that the comparator reads.
					alp.updateTransform();
				}
			}
		}

		// sort only ALPHA nodes -- from farest to nearest for correct blending
		Collections.sort(alphaNodes, new NodeDepthComparator(this));
	}


	
	
	/**
	 * The list is chosen once, from alphaBlended at call time, so setMaterial has to run first.
	 * Changing the material later does not move the node between lists. A null node is ignored.
	 */
	public final void addNode(SceneNode node) {
		
		if (node != null) {

			if (node.alphaBlended) {
				
				alphaNodes.add(node);
			}
			
			else {
				
				opaqueNodes.add(node);
			}
		}
	}
	
	
	
	/**
	 * For each non-null alpha node with an indexed mesh, reorders the vertices by distance from
	 * position and remaps the indices to the new vertex order. It then reorders whole triangles by
	 * the sum of their indices. The Mesh object is changed in place, so nodes sharing it through
	 * SceneNode.copyFrom see the new order too.
	 */
	public final void sortMeshIndices(Vector3 position) {
		
		if (!alphaNodes.isEmpty()) {

			// One SlotGroup is reused for every node; its mesh and slots are replaced per node.
			SlotGroup group = new SlotGroup();
			
			for (int i=0; i<alphaNodes.size(); i++) {

				SceneNode an = (SceneNode)alphaNodes.get(i);
				
				if ((an != null) && (an.mesh != null)) {
					
					group.mesh = an.mesh;
					
					if (group.mesh.indexed) {
						
						group.slots = new Slot[group.mesh.vertexCount];
						
						Vector3 pp = new Vector3();
						
						int offset = 0;
						
						int stride = group.mesh.floatsPerVertex;
						
						FloatBuffer fb = group.mesh.floatView; 
						
						for (int j=0; j<group.mesh.vertexCount; j++) {
							
							Slot slot = new Slot(group);
							
							slot.index = j;
							
							// The first three floats of each vertex are taken as its position,
							// stepping floatsPerVertex floats per vertex.
							pp.set(fb.get(offset), fb.get(offset + 1), fb.get(offset + 2));
							pp.subtract(position);
							
							// A vertex 1.25 units from position gets 12 after scaling and
							// truncation, and -12 after the negation below.
							slot.sortKey = (int)(pp.length() * 10f);
							
							slot.sortKey = -slot.sortKey;
							
							group.slots[j] = slot;
							
							offset = offset + stride;
						}
						
						Arrays.sort(group.slots);
						
						
						int vc = group.mesh.vertexCount;
						
						int sb = group.mesh.strideBytes;
						
						// copy vertices
						
						ByteBuffer bb = ByteBuffer.allocateDirect(vc * sb).order(ByteOrder.nativeOrder());
						
						
						// Vertices move as whole strides: the vertex at old position
						// slots[j].index lands at new position j. Absolute get and put leave both
						// buffers' positions unchanged.
						for (int j=0; j<vc; j++) {
							
							int from = group.slots[j].index;
							
							int index = from * sb;
							
							int counter = j * sb;
							
							for (int k=0; k<sb; k++) {
								
								bb.put(counter + k, group.mesh.vertexBytes.get(index + k));
							}
						}
						
						// replace VBO
						group.mesh.vertexBytes = bb;
						// Both views are rebuilt because the old ones still refer to the replaced
						// buffer.
						group.mesh.floatView = group.mesh.vertexBytes.asFloatBuffer();
						group.mesh.intView = group.mesh.vertexBytes.asIntBuffer();
						
						
						
						// mapped inverts the permutation from old index to new. If slots[0].index
						// is 5, mapped[5] is 0, so an index entry of 5 becomes 0.
						int[] mapped = new int[vc];
						
						for (int j=0; j<vc; j++) {
							
							mapped[group.slots[j].index] = j;
						}
						
						// update indices
						for (int j=0; j<group.mesh.indexCount; j++) {
							
							// Masking with 0xFFFF reads each short index as unsigned, up to 65535.
							group.mesh.indexView.put(j, (short)(mapped[group.mesh.indexView.get(j) & 0xFFFF]));
						}
						
						
						
						// sort triangles
						
						if (group.mesh.indexCount > 0) {
							
							// Integer division drops one or two trailing indices when indexCount
							// is not a multiple of 3. Those positions in the new buffer keep the
							// zero fill from allocateDirect.
							int ic = (group.mesh.indexCount / 3);
							
							group.slots = new Slot[ic];
							
							for (int j=0; j<ic; j++) {
								
								Slot slot = new Slot(group);
								slot.index = j;
								
								// The key is the sum of the three remapped vertex indices. A
								// triangle on vertices 0, 1 and 2 gets 3, so triangles using
								// vertices early in the new order get small keys.
								slot.sortKey = (group.mesh.indexView.get(j * 3) & 0xFFFF) + (group.mesh.indexView.get((j * 3) + 1) & 0xFFFF) + (group.mesh.indexView.get((j * 3) + 2) & 0xFFFF);
								
								group.slots[j] = slot;
							}
							
							Arrays.sort(group.slots);
							
							
							// The new buffer holds indexCount shorts at two bytes each, and
							// triangle slots[j] is copied to triangle position j.
							ByteBuffer nb = ByteBuffer.allocateDirect(group.mesh.indexCount * 2).order(ByteOrder.nativeOrder());
							ShortBuffer isb = nb.asShortBuffer();
							
							for (int j=0; j<group.slots.length; j++) {
								
								int from = group.slots[j].index * 3;
								
								int index = j * 3;
								
								for (int k=0; k<3; k++) {
									
									isb.put(index + k, group.mesh.indexView.get(from + k));
								}
							}
							
							// replace IBO
							group.mesh.indexBytes = nb;
							// indexBytes and indexView are replaced together so they refer to the
							// same new storage.
							group.mesh.indexView = isb;
						}
					}
					
					else {
						
						// Non-indexed meshes are only logged and stay unchanged.
						Log.e("MeshUtils", "sort error - INDEXED MESHES SUPPORTED ONLY!!!");
					}
				}
			}
		}
	}
	
	
	
	
	
	
	/**
	 * camera.nodeMask serves as the flag mask; with no camera, -1 matches any node with
	 * non-zero flags. Entries are not null-checked here.
	 */
	public final void renderList(ArrayList nodes, Frustum frustum) {
		
		if ((nodes != null) && !nodes.isEmpty()) {
			
			int mask = -1;
			
			if (camera != null) {
				
				mask = camera.nodeMask;
			}
			
			// With a frustum, each matching node goes through renderIfInView, which still draws
			// nodes with no sphere or with localTransform set. Without one, every matching node is
			// drawn.
			if (frustum != null) {
				
				for (int i=0; i<nodes.size(); i++) {

					SceneNode node = (SceneNode)nodes.get(i);
					
					if (node.hasFlag(mask)) {
						
						node.renderIfInView(frustum);
					}
				}
			}
			
			else {				
			
				for (int i=0; i<nodes.size(); i++) {

					SceneNode node = (SceneNode)nodes.get(i);

					if (node.hasFlag(mask)) {
						
						node.render();
					}
				}
			}
		}
	}

	
	
	/**
	 * Appends each node whose bounding sphere the ray hits, copying BoundingSphere.lastDistance
	 * into node.distance straight after the successful test. nodes must not be null.
	 */
	public final void collectVisible(ArrayList nodes, Ray ray) {
		
		if (!nodes.isEmpty()) {
			
			for (int i=0; i<nodes.size(); i++) {

				SceneNode node = (SceneNode)nodes.get(i);
				
				if ((node != null) && (node.boundingSphere != null) && 
						node.boundingSphere.intersectsRay(ray)) {
					
					node.distance = BoundingSphere.lastDistance;
					
					visibleNodes.add(node);
				}
			}
		}
	}
	
	
	
	
	/**
	 * Adds opaque nodes and then alpha nodes whose name starts with prefix, case-sensitively. A
	 * null list or prefix adds nothing, and every node tested needs a non-null name.
	 */
	public final void collectByPrefix(ArrayList list, String prefix) {

		if (list != null) {
			
			if (!opaqueNodes.isEmpty()) {

				for (int i=0; i<opaqueNodes.size(); i++) {

					SceneNode node = (SceneNode)opaqueNodes.get(i);

					if ((node != null) && (prefix != null) && node.name.startsWith(prefix)) {

						list.add(node);
					}
				}
			}
			
			if (!alphaNodes.isEmpty()) {

				for (int i=0; i<alphaNodes.size(); i++) {

					SceneNode node = (SceneNode)alphaNodes.get(i);

					if ((node != null) && (prefix != null) && node.name.startsWith(prefix)) {

						list.add(node);
					}
				}
			}
		}
	}
	
	
	
	
	/**
	 * Writes tag 1, then each list's size followed by every entry through scene.writeWith, in the
	 * order load reads them. A failing write returns -1 after part of the data may already be
	 * written.
	 */
	@Override
	public final int write(BinaryIO scene, DataOutputStream dos) {
		
		// scene graph entry
		scene.writeInt(1);
		
		try {
			
			int size = opaqueNodes.size();
			
			dos.writeInt(size);
			
			for (int i=0; i<size; i++) {
				
				SceneNode node = (SceneNode)opaqueNodes.get(i); 
				
				scene.writeWith(node);
			}
			
			
			size = alphaNodes.size();
			
			dos.writeInt(size);
			
			for (int i=0; i<size; i++) {
				
				SceneNode node = (SceneNode)alphaNodes.get(i); 
				
				scene.writeWith(node);
			}
			
			
			size = extraNodes.size();
			
			dos.writeInt(size);
			
			for (int i=0; i<size; i++) {
				
				SceneNode node = (SceneNode)extraNodes.get(i); 
				
				scene.writeWith(node);
			}
			
			
			return 0;
		}
		
		catch (IOException e) { 
			
			Log.e("Scene", "!!! SAVE ERROR !!!");
			e.printStackTrace();
		}
		
		
		return -1;
	}

	
	
	
	
	/**
	 * readHeader consumes the graph tag. Nodes are appended to the existing lists without clearing
	 * them. A node tag other than 2 adds a null entry. Returns 0, or -1 when a read fails.
	 */
	public final int load(BinaryIO scene, DataInputStream dis) {
		
		scene.readHeader();

		try {
			
			{
				// Each of the three blocks reads a count and then that many tagged nodes, in the
				// order write uses. A count of zero or less adds nothing to that list.
				int size = dis.readInt();
				
				if (size > 0) {
					
					String str = "nodes.size = " + size;
					
					opaqueNodes.ensureCapacity(size);
					
					for (int i=0; i<size; i++) {
						
						SceneNode node = null;
						
						int headI = scene.readInt();
						
						// node entry
						if (headI == 2) {
							
							node = new SceneNode();
							node.load(scene, dis); 
						}
						
						else {
							
							str = "!!! NULL node !!! headI = " + headI;
						}
						
						opaqueNodes.add(node);
					}
				}
			}
			
			{
				int size = dis.readInt();
				
				if (size > 0) {
					
					String str = "nodesA.size = " + size;
					
					alphaNodes.ensureCapacity(size);
					
					for (int i=0; i<size; i++) {
						
						SceneNode node = null;
						
						int headI = scene.readInt();
						
						if (headI == 2) {
							
							node = new SceneNode();
							node.load(scene, dis); 
						}
						
						else {
							
							str = "!!! NULL node !!! headI = " + headI;
						}
						
						alphaNodes.add(node);
					}
				}
			}
			
			
			
			{
				int size = dis.readInt();
				
				if (size > 0) {
					
					String str = "nodesE.size = " + size;
					
					extraNodes.ensureCapacity(size);
					
					for (int i=0; i<size; i++) {
						
						SceneNode node = null;
						
						int headI = scene.readInt();
						
						if (headI == 2) {
							
							node = new SceneNode();
							node.load(scene, dis); 
						}
						
						else {
							
							str = "!!! NULL node !!! headI = " + headI;
						}
						
						extraNodes.add(node);
					}
				}
			}
			
			return 0;
		}
		
		catch (IOException e) { 
			
			Log.e("Scene", "!!! LOAD ERROR !!!");
			e.printStackTrace();
		}
		
		
		return -1;
	}

	
	
	
	
	
	/**
	 * Calls dumpInfo on every entry of all three lists in turn; entries are not null-checked here.
	 */
	public final void dumpNodes() {
		
		if (!opaqueNodes.isEmpty()) {
		
			for (int i=0; i<opaqueNodes.size(); i++) {
	
				SceneNode node = (SceneNode)opaqueNodes.get(i);
				
				node.dumpInfo();
			}
		}

		String str = "===== NODES SIZE = " + opaqueNodes.size();
		
		
		if (!alphaNodes.isEmpty()) {
		
			for (int i=0; i<alphaNodes.size(); i++) {
	
				SceneNode node = (SceneNode)alphaNodes.get(i);
				
				node.dumpInfo();
			}
		}

		str = "===== ALPHA NODES SIZE = " + alphaNodes.size();

		
		
		if (!extraNodes.isEmpty()) {
		
			for (int i=0; i<extraNodes.size(); i++) {
	
				SceneNode node = (SceneNode)extraNodes.get(i);
				
				node.dumpInfo();
			}
		}

		
		str = "===== EXTRA NODES SIZE = " + extraNodes.size();
	}
}
