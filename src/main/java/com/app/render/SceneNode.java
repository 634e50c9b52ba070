/*
 * Represents one drawable scene entry: a mesh drawn with a material under worldMatrix, plus an
 * optional bounding sphere, animation attachment and ExtraInfo record. render and renderIfInView
 * draw it. updateTransform turns the shared static cameraPosition into an integer depthKey that
 * NodeDepthComparator sorts on. The copy methods either deep-copy parts or share references. write
 * and load serialize a node as tag 2 followed by fixed-order parts, each optional part carrying
 * its own tag or a null marker.
 */
package com.app.render;

import android.util.Log;

import com.dalmeren.math.BoundingSphere;
import com.dalmeren.math.Frustum;
import com.dalmeren.math.Matrix;
import com.dalmeren.math.Vector3;
import com.renroza.Renderable;
import com.telrezo.tools.BinaryIO;
import com.telrezo.tools.BinaryWritable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class SceneNode implements BinaryWritable {

	public String name = null;
	Mesh mesh = null;
	BoundingSphere boundingSphere = null;
	NodeAnim attachment = null;
	Renderable material = null;
	Camera camera = null;
	RenderManager renderState = null;
	
	public ExtraInfo extraInfo;
	
	public Matrix localMatrix = new Matrix();
	public Matrix worldMatrix = new Matrix();
	
	/**
	 * flags is a bit mask tested by hasFlag against the camera's nodeMask. New nodes take
	 * defaultFlags, which starts at -1 with all bits set.
	 */
	public int flags;

	/**
	 * depthBias is added after scaling, so a bias of 5 moves a node half a unit farther in the
	 * sort.
	 */
	public int depthBias = 0;
	/**
	 * distance receives the ray hit distance from SceneGraph.collectVisible.
	 */
	public float distance = 0;

	
	float offsetX, offsetY, offsetZ;
	float scaleX, scaleY, scaleZ;
	
	boolean visible;
	/**
	 * localTransform makes updateTransform move the sphere centre through worldMatrix, and makes
	 * renderIfInView skip the frustum test.
	 */
	public boolean localTransform;
	public boolean alphaBlended;
	
	/**
	 * Recomputed by updateTransform and read by NodeDepthComparator, with larger values sorting
	 * first.
	 */
	int depthKey;

	/**
	 * cameraPosition holds the camera position that SceneGraph.updateAndSort sets before calling
	 * updateTransform. scratchB and scratchC are overwritten on every updateTransform call, so all
	 * three are shared state across nodes.
	 */
	static public Vector3 cameraPosition = new Vector3();
	static public Vector3 scratchB = new Vector3();
	static public Vector3 scratchC = new Vector3();
	
	
	
	public SceneNode() {
		
		worldMatrix = new Matrix();
		localMatrix = new Matrix();
		
		mesh = null;
		boundingSphere = null;
		material = null;
		attachment = null;
		visible = true;
		alphaBlended = false;
		distance = 0;
		// defaultFlags is static and read at construction, so changing it affects only nodes
		// created afterwards.
		flags = defaultFlags;
	}
	
	public static int defaultFlags = -1;
	
	
	
	/**
	 * Draws only when both mesh and material are set. An attachment is updated even while the node
	 * is hidden, and visible is checked again afterwards, so the node draws only if visible is
	 * true after the update.
	 */
	public final void render() {

		if (visible || attachment != null) {	

			if (mesh != null && material != null) {
				
				if (attachment != null) {
					
					attachment.update();
					
					if (!visible) {
						
						return;
					}
				}
								
				// The world matrix is handed to the material before applyMaterial is called with
				// the mesh.
				material.setMatrix(worldMatrix.values);
				material.applyMaterial(mesh);
			
			} // if (mesh && material)
			
			if (renderState != null) {
				
				RenderManager state = renderState;
			}
			
		} // if (visible || attachment)
	}
	
	
	public final void renderIfInView(Frustum frustum) {
		
		// Nodes without a bounding sphere, or with localTransform set, are drawn with no frustum
		// test. frustum must not be null.
		if ((boundingSphere == null) || localTransform || frustum.intersectsSphere(boundingSphere)) {

			render();
		}
	}
	
	
	/**
	 * A null argument is ignored and the previous mesh is kept. The mesh's owner is
	 * pointed back at this node.
	 */
	public final void setMesh(Mesh m) {
		
		if (m != null) {
			
			mesh = m;
			
			mesh.owner = this;
		}
	}


	
	/**
	 * Builds a new Mesh with the source's layout fields and private copies of its vertex and index
	 * bytes. It installs the copy through setMesh, which points the copy's owner at this node.
	 * Does nothing when src has no mesh.
	 */
	public final void copyMeshFrom(SceneNode src) {
		
		if (src.mesh != null) {
			
			Mesh m = new Mesh();
			Mesh source = src.mesh;
			
			m.child = null;
			m.owner = source.owner;
			m.layout = source.layout;
			m.indexed = source.indexed;
			m.floatsPerVertex = source.floatsPerVertex;
			m.strideBytes = source.strideBytes;
			m.normalIndex = source.normalIndex;
			m.tc1Index = source.tc1Index;
			m.bitangentIndex = source.bitangentIndex;
			m.tangentIndex = source.tangentIndex;
			m.vertexCount = source.vertexCount;
			m.indexCount = source.indexCount;
			m.vertexBytes = source.vertexBytes;
			m.floatView = source.floatView;
			m.intView = source.intView;
			m.indexBytes = source.indexBytes;
			m.indexView = source.indexView;
			
			// deep copy of the vertex data
			if (source.vertexBytes != null) {
				
				// The source is rewound before and after the bulk put so its position ends at 0.
				// The copy is flipped so it reads from 0 to the copied length.
				m.vertexBytes = ByteBuffer.allocateDirect(source.vertexBytes.capacity()).order(ByteOrder.nativeOrder());
				((Buffer) source.vertexBytes).rewind();
				m.vertexBytes.put(source.vertexBytes);
				((Buffer) source.vertexBytes).rewind();
				((Buffer) m.vertexBytes).flip();
				// Views are recreated over the new buffer, since the ones copied above refer to
				// the source's storage.
				m.floatView = m.vertexBytes.asFloatBuffer();
				m.intView = m.vertexBytes.asIntBuffer();
			}
			
			// deep copy of the index data
			if (source.indexBytes != null) {
				
				m.indexBytes = ByteBuffer.allocateDirect(source.indexBytes.capacity()).order(ByteOrder.nativeOrder());
				((Buffer) source.indexBytes).rewind();
				m.indexBytes.put(source.indexBytes);
				((Buffer) source.indexBytes).rewind();
				((Buffer) m.indexBytes).flip();
				m.indexView = m.indexBytes.asShortBuffer();
			}
			
			setMesh(m);
		}
	}


	public final void setMaterial(Renderable mat) {
		
		material = mat;
		
		// alphaBlended follows material.isReady(), and a null material sets it false. The value
		// decides which SceneGraph list addNode picks.
		alphaBlended = false;
		
		if (material != null) {
			
			alphaBlended = material.isReady();
		}
	}
	
	
	public final void setBoundingSphere(BoundingSphere bsphere) {
		
		boundingSphere = bsphere;
	}
	
	
	public final void setName(String str) {
		
		name = str;
	}

	
	public final void setAttachment(NodeAnim anim) {
		
		attachment = anim;
		
		if (attachment != null) {
			
			// The attachment gets this node as its parent.
			attachment.parent = this;
		}
	}
	

	public final void setVisible(boolean b) {
		
		visible = b;
	}


	
	
	/**
	 * Gives this node its own BoundingSphere copy. A source without a sphere leaves this node's
	 * sphere unchanged.
	 */
	public final void copyBoundingSphereFrom(SceneNode src) {
		
		if (src.boundingSphere != null) {
			
			BoundingSphere bsphere = new BoundingSphere();
			bsphere.copyFrom(src.boundingSphere);
			
			setBoundingSphere(bsphere);
		}
	}

	
	
	
	/**
	 * Follows the same pattern for the animation attachment, which setAttachment then parents to
	 * this node.
	 */
	public final void copyAttachmentFrom(SceneNode src) {
		
		if (src.attachment != null) {
			
			NodeAnim anim = new NodeAnim();
			anim.copyFrom(src.attachment);
			
			setAttachment(anim);
		}
	}
	
	
	/**
	 * Mesh, sphere, attachment, material, camera and render state are shared by reference, and the
	 * attachment's parent stays src. Only extraInfo and the matrices are new objects.
	 * src.extraInfo must not be null.
	 */
	public final void copyFrom(SceneNode src) {
		
		mesh = src.mesh;
		boundingSphere = src.boundingSphere;
		attachment = src.attachment;
		
		material = src.material;
		camera = src.camera;
		renderState = src.renderState;
		flags = src.flags;
		name = src.name;

		extraInfo = new ExtraInfo(this);
		extraInfo.centerX = src.extraInfo.centerX;
		extraInfo.centerY = src.extraInfo.centerY;
		extraInfo.centerZ = src.extraInfo.centerZ;
		extraInfo.radius = src.extraInfo.radius;
		
		localMatrix = new Matrix(src.localMatrix);
		
		worldMatrix = new Matrix(src.worldMatrix);
		
		offsetX = src.offsetX;
		offsetY = src.offsetY;
		offsetZ = src.offsetZ;
		
		scaleX = src.scaleX;
		scaleY = src.scaleY;
		scaleZ = src.scaleZ;
		
		depthKey = src.depthKey;
		depthBias = src.depthBias;
		
		distance = src.distance;
		
		visible = src.visible;
		localTransform = src.localTransform;
		alphaBlended = src.alphaBlended;
	}
	


	
	public final Renderable getMaterial() {
		
		return material;
	}


	
	
	
	
	public final boolean isVisible() {
		
		return visible;
	}


	/**
	 * Flags 0x3 with mask 0x6 share 0x2 and give true; flags 0x1 with mask 0x6 give false.
	 */
	public final boolean hasFlag(int flag) {
		
		return ((flags & flag) != 0);
	}

	
	
	public final void resetFlags() {
		
		// Leaves only bit 0 set, replacing the all-bits default.
		flags = 0x1;
	}

	
	
	public final Mesh getMesh() {
		
		return mesh;
	}

	
	
	public final NodeAnim getAttachment() {
	
		return attachment;
	}

	
	
	
	/**
	 * Passes the current sphere to computeFromMesh and stores what it returns. Without a mesh the
	 * sphere is untouched.
	 */
	public final void updateBoundingSphere() {

		if (mesh != null) {

			boundingSphere = BoundingSphere.computeFromMesh(boundingSphere, mesh);
		}
	}

	
	
	/**
	 * depthKey is ten times the distance from cameraPosition to the sphere centre, truncated, plus
	 * depthBias; a distance of 2.57 with bias 0 gives 25. cameraPosition must be set first. With no
	 * sphere and no mesh, boundingSphere stays null and the centre read fails.
	 */
	public final void updateTransform() {
		
		if (boundingSphere == null) {
			
			updateBoundingSphere();
		}
		
		if (localTransform) {
			
			// scratchB carries the local centre in and scratchC receives the transformed point,
			// which frees scratchB for reuse in the difference below.
			scratchB.set(boundingSphere.centerX, boundingSphere.centerY, boundingSphere.centerZ);
			
			worldMatrix.transformPoint(scratchB, scratchC);
		}
		
		else {
			
			scratchC.set(boundingSphere.centerX, boundingSphere.centerY, boundingSphere.centerZ);
		}
		
		// The vector from the centre to the camera is built in scratchB; only its length is used.
		scratchB.copyFrom(SceneNode.cameraPosition);
		scratchB.subtract(SceneNode.scratchC);
		
		depthKey = (int)(10f * scratchB.length()) + depthBias;
	}
	
	
	
	public final void dumpInfo() {
		
		String str = "NODE: " + name;
		
		if (localMatrix != null) {
			
			str = str + localMatrix.appendDescription("; MatL: ");
		}
	}

	
	/**
	 * Writes tag 2 and the name, then the extra info, mesh, sphere and attachment, each through
	 * its own write or as a null marker, then the plain fields. load reads the same sequence, so
	 * the two must change together.
	 */
	@Override
	public final int write(BinaryIO scene, DataOutputStream dos) {
		
		// node entry
		scene.writeInt(2);
		
		try {
			
			scene.writeString(name);
			
			
			if (extraInfo != null) {
				
				extraInfo.write(scene, dos);
			}
			
			else {
				
				scene.writeNull();
			}
			
			
			if (mesh != null) {
				
				mesh.write(scene, dos);
			}
			
			else {
				
				scene.writeNull();
			}
			
			
			if (boundingSphere != null) {
				
				boundingSphere.write(scene, dos);
			}
			
			else {
				
				scene.writeNull();
			}
			
			
			if (attachment != null) {
				
				attachment.write(scene, dos);
			}
			
			else {
				
				scene.writeNull();
			}
			
			
			dos.writeInt(flags);
			
			
			scene.writeFloats(localMatrix.values);
			
			scene.writeFloats(worldMatrix.values);

			
			dos.writeFloat(offsetX);
			dos.writeFloat(offsetY);
			dos.writeFloat(offsetZ);
			
			dos.writeFloat(scaleX);
			dos.writeFloat(scaleY);
			dos.writeFloat(scaleZ);
			
			dos.writeInt(depthKey);
			dos.writeInt(depthBias);
			
			dos.writeFloat(distance);
			
			dos.writeBoolean(visible);
			dos.writeBoolean(localTransform);
			dos.writeBoolean(alphaBlended);
			
			return 0;
		}
		
		catch (IOException e) { 
			
			Log.e("SNode", "!!! SAVE ERROR !!!");
			e.printStackTrace();
		}
		
		
		return -1;
	}

	
	
	
	/**
	 * Expects the caller to have read tag 2 already. Each optional part is recognised by its tag
	 * (3, 4, 5, 6); any other value leaves that part null. The matrices are filled in place.
	 * Returns 0, or -1 when a read fails.
	 */
	public final int load(BinaryIO scene, DataInputStream dis) {
		
		try {
			
			name = scene.readString();
			
			String source = "name = " + name;
			
			int headI = scene.readInt();
			
			
			// extra info entry
			if (headI == 3) {
		
				extraInfo = new ExtraInfo(this);
				extraInfo.load(dis);
			}
			
			else {
				
				String str = "!!! NULL einfo !!! headI = " + headI;
				
				extraInfo = null;
			}
			
			
			headI = scene.readInt();
			
			// mesh entry
			if (headI == 4) {
				
				mesh = new Mesh();
				mesh.readFrom(scene, dis);
			}
			
			else {
				
				String str = "!!! NULL mesh !!! headI = " + headI;
				
				mesh = null;
			}
			

			headI = scene.readInt();
			
			// bounding sphere entry
			if (headI == 5) {
				
				boundingSphere = new BoundingSphere();
				boundingSphere.load(dis);
			}
			
			else {
				
				String str = "!!! NULL bsphere !!! headI = " + headI;
				
				boundingSphere = null;
			}
			
			
			headI = scene.readInt();
			
			// animation entry
			if (headI == 6) {
			
				attachment = new NodeAnim();
				attachment.load(scene, dis);
				// parent is set after loading so the attachment refers back to this node.
				attachment.parent = this;
			}
			
			else {

				attachment = null;
			}
			
			
			// The plain fields follow in the exact order write emits them.
			flags = dis.readInt();
			
			
			scene.readFloats(localMatrix.values);
			
			scene.readFloats(worldMatrix.values);
			
			
			offsetX = dis.readFloat();
			offsetY = dis.readFloat();
			offsetZ = dis.readFloat();

			scaleX = dis.readFloat();
			scaleY = dis.readFloat();
			scaleZ = dis.readFloat();
			
			depthKey = dis.readInt();
			depthBias = dis.readInt();
			
			distance = dis.readFloat();
			
			visible = dis.readBoolean();
			localTransform = dis.readBoolean();
			alphaBlended = dis.readBoolean();
			
			return 0;
		}
		
		catch (IOException e) { 
			
			Log.e("SNode", "!!! LOAD ERROR !!!");
			e.printStackTrace();
		}
		
		
		return -1;
	}


}
