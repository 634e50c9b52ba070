/*
 * Turns parsed geometry and helper objects into renderer scene nodes. buildMesh first makes one
 * vertex per texture vertex and copies the texture faces. It then walks every face corner and
 * fills in its position and normal, adding a new vertex wherever a corner disagrees with what the
 * shared vertex already holds. convertGeomObject turns that mesh into a render mesh, can sample a
 * light map into it, and attaches the first transform and any key animation. The static flags are
 * shared by all instances and decide how each conversion behaves.
 */
package com.dalmeren.model;

import android.util.Log;

import com.dalmeren.math.Vector3;
import com.app.render.NodeAnim;
import com.app.render.SceneNode;
import com.renroza.IntBufferReader;

import java.util.Objects;

// =================================================================================================
//
//	CLASS MeshConverter
//
// =================================================================================================


	public final class MeshConverter
	{
	
	
			// -----------------------------------------------------------------------------------------------------------
			//	OPTIONS
			// -----------------------------------------------------------------------------------------------------------
	
				
		public static boolean		buildIndexed			= true;
		/**
		 * When set, each corner takes its normal from the face's own normals instead of keeping
		 * the vertex's.
		 */
		public static boolean		useFaceNormals		= true;
		/**
		 * When set, corners read a second texture coordinate from the channel vertices, which can
		 * split vertices.
		 */
		public static boolean		useTexCoord2			= false;
		/**
		 * Flipping maps v to 1 - v, so 0.25 becomes 0.75.
		 */
		public static boolean		flipTexCoordV			= false;
		public static boolean		useVertexColors		= false;
		
			// -----------------------------------------------------------------------------------------------------------
			//	PUBLIC VARIABLES
			// -----------------------------------------------------------------------------------------------------------
	
	
		public static boolean		optimizeVertices	= true;
		/**
		 * When set, animation keys are resampled before they are turned into a NodeAnim.
		 */
		public static boolean		applyTransforms		= true;
	
			// -----------------------------------------------------------------------------------------------------------
			//	ATTRIBUTES
			// -----------------------------------------------------------------------------------------------------------
	

		AseFile 					aseFile;
		
		
			// - LIGHTMAP UTIL VARIABLES //////////////////////////////////////////
		
		
		IntBufferReader 			lightMap 			= null;
		/**
		 * When lightMap is non-null, each converted mesh samples it using this index before its
		 * render mesh is built.
		 */
		int 						lightIndex 			= 0;
		
	
			// -----------------------------------------------------------------------------------------------------------
			//	CONSTRUCTOR
			// -----------------------------------------------------------------------------------------------------------
	
	
		public MeshConverter(AseFile aseFile)
		{
			super();
			this.aseFile = aseFile;
		}
		
		
	
			// -----------------------------------------------------------------------------------------------------------
			//	METHODS
			// -----------------------------------------------------------------------------------------------------------
			
			
	private static Mesh buildMesh(MeshParser	aseMesh)
	{
			// Returns null for null input and for a face count that does not match the texture
			// face count, since in both cases mesh is never assigned.
			Mesh mesh = null;
			
	// - VALIDATION & CONSTRUCTION /////////////////////////////////////////
			
			if (aseMesh == null)
			{
				mesh = null;
			}
		else if (aseMesh.numFaces != aseMesh.numWrapFaces)
		{
			Log.e("AseConvertor", "!!! NUM FACES DON'T MATCH !!!");
		}
		else
		{
				int initialVerts = Math.max(aseMesh.numVerts, aseMesh.numWrapVerts);
				// Capacity is sized a quarter above the larger vertex count to leave room for
				// splits; for example, 100 vertices reserve 125.
				mesh = new Mesh((initialVerts + (initialVerts >> 2)), aseMesh.numFaces);
			
	// - BUILD MESH //////////////////////////////////////////////////////////////////////////////////////////////////
	
			// - MAP WRAP COORD VERTS ///////////////////////
			// (one-to-one mapping of wrap verts to mesh vertices)
	
				int splitVerts = 0, splitPos = 0, splitWrap = 0, splitNorm = 0;
			
		    // Faces are copied from the texture faces, so each corner first points at a vertex
		    // indexed by texture vertex. The length guard skips counts that run past the array.
		    for (int i = 0; i < aseMesh.numWrapFaces; ++i)
		    {
		    	// copy face <<<
		    	if (i < aseMesh.wrapFaces.length)
		    	{
					mesh.addFace(aseMesh.wrapFaces[i].vertex0, aseMesh.wrapFaces[i].vertex1, aseMesh.wrapFaces[i].vertex2);
		    	}
		    }
		
        for (int i = 0; i < aseMesh.numWrapVerts; ++i)
        {
        	if (i < aseMesh.wrapVerts.length)
        	{
						Vertex vertex = mesh.addVertex();
        Vector3 wrapVert = aseMesh.wrapVerts[i];
        
        if (wrapVert != null)
        {
        	// A texture coordinate is set only on a vertex that has none yet.
        	if (vertex.texCoord == null)
        	{
            vertex.texCoord = new Vector3(wrapVert);
            if (flipTexCoordV == true)
            {
	    						                vertex.texCoord.y = 1f - vertex.texCoord.y;
            }
        	}
        }
  	  }
			else
			{
				Log.e("AseConvertor", "!!!vert range error!!!");
			}
        }

    	// A scratch vertex with index -1, reused for every corner. It is never added to the mesh;
    	// its values are copied into whichever vertex the corner ends up using.
    	Vertex splitVert = new Vertex(Objects.requireNonNull(mesh), -1);

		    // Both face lists have the same length, which the count check above guarantees, so
		    // getFace(i) pairs with faces[i].
		    for (int i = 0; i < aseMesh.numFaces; ++i)
				{
					Face face = mesh.getFace(i);
					MeshFace meshFace = aseMesh.faces[i];
					TextureFace wrapFace = null;
					// Channel faces are optional. When they are absent or shorter than the face
					// list, channelIndex stays -1 and texCoord2 keeps its copied value.
					if ((aseMesh.wrapFacesChannel != null) && (aseMesh.wrapFacesChannel.length > i))
					{
						wrapFace = aseMesh.wrapFacesChannel[i];
					}

          for (int j = 0; j < 3; j++)
          {
				int posIndex;
				int vertIndex;
				int channelIndex = -1;

            // get position index, wrap vertex index & channel index for this corner
          switch (j)
          {
	          	case 0:
	          	// The default branch never runs, but it lets the compiler see posIndex and
	          	// vertIndex as always assigned.
	          	default:
	          		posIndex 	= meshFace.vertex0;
	          		vertIndex 	= face.vertexIndices[0];
	          		if (wrapFace != null) channelIndex 	= wrapFace.vertex0;
	          		break;
	          	case 1:
	          		posIndex 	= meshFace.vertex1;
	          		vertIndex 	= face.vertexIndices[1];
	          		if (wrapFace != null) channelIndex 	= wrapFace.vertex1;
	          		break;
	          	case 2:
	          		posIndex 	= meshFace.vertex2;
	          		vertIndex 	= face.vertexIndices[2];
	          		if (wrapFace != null) channelIndex 	= wrapFace.vertex2;
	          		break;
          }

	            // The vertex this corner points at before any split.
	            Vertex vertex = mesh.getVertex(vertIndex);

					// The candidate starts as a copy of the existing vertex, with this corner's
					// position and, optionally, normal and second texture coordinate laid over it.
					splitVert.copyFrom(vertex);
					splitVert.position 	= aseMesh.verts[posIndex];
					if (useFaceNormals) 	splitVert.normal   	= meshFace.normals[j];

					if (useTexCoord2 && aseMesh.numWrapFacesChannel > 0 && channelIndex >= 0)
					{
						splitVert.texCoord2 = aseMesh.wrapVertsChannel[channelIndex];
					}

					// One bit per differing attribute: 1 position, 2 texcoord, 4 texCoord2, 8
					// normal, 16 color, 32 tangent, 64 sampled colour. An attribute that is still
					// null on the vertex never counts as different.
					int splitFlags = 0;

					// The first corner to reach a vertex sees a null position, sets no flag, and
					// simply fills that vertex. Only a later corner with different data can
					// trigger a split.
					if ((vertex.position != null) && (Vector3.nearlyEquals(vertex.position, splitVert.position, vertex.mesh.epsilon) == false))
					{
						splitFlags |= 0x0001;
					}
					if ((vertex.texCoord != null) && (Vector3.nearlyEquals(vertex.texCoord, splitVert.texCoord, vertex.mesh.epsilon) == false))
					{
						splitFlags |= 0x0002;
					}
					if ((vertex.texCoord2 != null) && (Vector3.nearlyEquals(vertex.texCoord2, splitVert.texCoord2, vertex.mesh.epsilon) == false))
					{
						splitFlags |= 0x0004;
					}
					if ((vertex.normal != null) && (Vector3.nearlyEquals(vertex.normal, splitVert.normal, vertex.mesh.epsilon) == false))
					{
						splitFlags |= 0x0008;
					}
					if ((vertex.color != null) && (Vector3.nearlyEquals(vertex.color, splitVert.color, vertex.mesh.epsilon) == false))
					{
						splitFlags |= 0x0010;
					}
					if ((vertex.tangent != null) && (Vector3.nearlyEquals(vertex.tangent, splitVert.tangent, vertex.mesh.epsilon) == false))
					{
						splitFlags |= 0x0020;
					}
					if (vertex.sampledColor != splitVert.sampledColor)
					{
						splitFlags |= 0x0040;
					}

					// position, texCoord2 or normal differ: split into a new vertex
					if ((splitFlags & 13) != 0)
					{
						// new vertex from face data
						vertex = mesh.addVertex();
						// Only this corner is redirected to the new vertex; other faces keep using
						// the original.
						face.vertexIndices[j] = vertex.index;
						splitVerts++;

						if ((splitFlags & 0x0001) != 0)
						{
							splitPos++;
						}

						if ((splitFlags & 0x0004) != 0)
						{
							splitWrap++;
						}

						if ((splitFlags & 0x0008) != 0)
						{
							splitNorm++;
						}
					}
					
					// The chosen vertex, whether new or original, takes all the candidate's
					// values, so a matching original gets rewritten with near-equal data.
					vertex.copyFrom(splitVert);
			}
        }

        // -1 means optimization was skipped, which keeps its line out of the statistics.
        int removedVertexCount = -1;
		if (optimizeVertices)
		{
			removedVertexCount = mesh.optimize();
    	}
		
        String message1 = "  INITIAL VERTEX COUNT = " + initialVerts;
        String message2 = "  VERTS ADDED: " + splitVerts;
        String message3 = "    DIFFERENT POS: " + splitPos;
        String message4a = "    DIFFERENT WRAP2: " + splitWrap;
        String message4b = "    DIFFERENT NORM: " + splitNorm;
        if (removedVertexCount >= 0)
        {
        	String message = "    VERTEX REMOVED IN OPTIMIZATION: " + removedVertexCount;
        }
        String message5 = "  FINAL VERTEX COUNT = " + mesh.vertices.size();
        String message6 = "  FINAL FACE COUNT = " + mesh.faces.size();

		}
		
		return mesh;
}



/**
 * Returns null for a null helper. Otherwise it returns a node without a mesh, named after the
 * helper, whose local and world matrices both start as the first transform node's matrix when one
 * exists.
 */
public static SceneNode convertHelper(HelperNode helper)
{
SceneNode sceneNode = null;
		
		if (helper != null)
		{
				// build scene node <<<
			sceneNode = new SceneNode();
			
			sceneNode.setName(helper.nodeName);
			
				com.dalmeren.model.SceneNode tmNode = helper.firstNode();
				if (tmNode != null)
				{
					sceneNode.localMatrix.set(tmNode.transform.values);
					sceneNode.worldMatrix.set(tmNode.transform.values);
				}
			}
			
		   return sceneNode;
		}

/**
 * Returns null when the object is null, the mesh cannot be built, or no render mesh results.
 */
public final SceneNode convertGeomObject(SceneObject sceneObject)
{
	SceneNode sceneNode = null;
	
	
	if (sceneObject != null)
	{
		String message = "AseGObject.name = " + sceneObject.nodeName;

		Mesh mesh = buildMesh(sceneObject.mesh);
		// Sampling comes before buildRenderMesh, so the render mesh is built from the sampled
		// mesh.
		if (lightMap != null && mesh != null)
		{
				// sample lightmap and apply colors to mesh <<<
			mesh.sampleTextures(lightMap, lightIndex);
		}
		if (mesh != null)
		{
			com.app.render.Mesh renderMesh = mesh.buildRenderMesh();
			
			if (renderMesh != null)
			{
					// build scene node <<<
				sceneNode = new SceneNode();
				
				sceneNode.setName(sceneObject.nodeName);
				sceneNode.setMesh(renderMesh);
				
				com.dalmeren.model.SceneNode tmNode = sceneObject.firstNode();
				if (tmNode != null)
				{
					sceneNode.localMatrix.set(tmNode.transform.values);
					sceneNode.worldMatrix.set(tmNode.transform.values);
				}
				{
			    	// The order matters: the animation gets the initial pose from the transform
			    	// node, then missing keys are filled, then keys are optionally resampled, and
			    	// only then are the keys converted.
			    	TmAnimation tmAnimation = sceneObject.animation;
					if (tmAnimation != null)
				    	{
						NodeAnim nodeAnim = new NodeAnim();

						tmAnimation.applyPose(tmNode); //initial object state
					
					    tmAnimation.fillMissingKeys();
					    
							if (MeshConverter.applyTransforms)
							{
								tmAnimation.resampleKeys();
							}

							nodeAnim.fromKeyframes(tmAnimation);

							sceneNode.setAttachment(nodeAnim);
							// The node is marked to use its local transform once the animation is
							// attached.
							sceneNode.localTransform = true;
							// The mesh is shifted by the negated first key position so that the
							// animation supplies the placement. For example, a key at (2,0,-1)
							// translates the mesh by (-2,0,1). The key list must not be empty
							// here.
							Keyframe key = (Keyframe) sceneObject.animation.keys.get(0);
	                        renderMesh.translate(-key.posX, -key.posY, -key.posZ);
						}
					}
			}	
		}
	}
	
	return sceneNode;
}
	}
