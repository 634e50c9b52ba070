/*
 * Reads a keyword-driven scene text format line by line from one shared reader and builds the
 * model objects it describes. The top-level keywords each hand the same reader to a sub-parser,
 * which reads its own block and returns at that block's closing brace. The results are collected
 * into lists of geometry, camera and helper objects, plus scene info, a material list, the
 * exporter name and a comment. Call parse() once after construction; until then the getters find
 * nothing, and they return null for an index past the end.
 */
package com.dalmeren.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.StringTokenizer;

// ====================================================================================================
//
//	CLASS AseFile
//
// ====================================================================================================


public final class AseFile
{
	
		// -----------------------------------------------------------------------------------------------------------
		//	CONSTANTS
		// -----------------------------------------------------------------------------------------------------------
	
	
	
	public static int					defaultFrameTime		= 0xC0;
	
	
	
	
		// -----------------------------------------------------------------------------------------------------------
		//	VARIABLES
		// -----------------------------------------------------------------------------------------------------------
		
		
	
	SceneInfo					scene				= null;
	/**
	 * Stays null until a *MATERIAL_LIST block is read, which is why getMaterial checks it first.
	 */
	MaterialList				materialList		= null;
	/**
	 * Holds SceneObject entries in the order their *GEOMOBJECT blocks appear in the input;
	 * getGeomObject indexes into this order.
	 */
	ArrayList					geomObjects			= new ArrayList();
	/**
	 * Holds CameraNode entries in file order; findCameraNode searches them by name.
	 */
	ArrayList					cameraNodes			= new ArrayList();
	ArrayList					shapeObjects		= new ArrayList();
	/**
	 * Holds HelperNode entries in file order, read back through getHelperObject.
	 */
	ArrayList					helperObjects		= new ArrayList();
	
	/**
	 * Set from the first token after the header keyword; stays null if the header is absent.
	 */
	String						exporterName;
	String						comment;

	
	/**
	 * The reader is shared with every sub-parser, so whatever lines a block parser consumes are no
	 * longer seen by the loop in parse().
	 */
	AseReader					parser;

	
		// -----------------------------------------------------------------------------------------------------------
		//	CONSTRUCTOR
		// -----------------------------------------------------------------------------------------------------------
	
	
	
	AseFile(AseReader parser)
	{
		this.parser = parser;
	}

	
		// -----------------------------------------------------------------------------------------------------------
		//	PARSING METHODS
		// -----------------------------------------------------------------------------------------------------------
	
	
	public CameraNode findCameraNode(String nodeName)
	{
		// Linear, case-insensitive search that returns the first match, so of two cameras named
		// "Cam" and "cam" only the earlier one is found. Each stored camera needs a non-null name,
		// because the comparison is called on it.
		CameraNode cameraNode = null;
		
		int size = cameraNodes.size();
		if (size > 0)
		{
			for (int i = 0; i < size; i++)
			{
				cameraNode = (CameraNode) cameraNodes.get(i);
				if (cameraNode.nodeName.equalsIgnoreCase(nodeName))
				{
					return cameraNode;
				}
			}
		}
		return null;
	}
	
	
	public SceneObject getGeomObject(int index)
	{
		SceneObject	object = null;
		
		// The bounds check makes a negative or too-large index return null instead of throwing.
		if (!geomObjects.isEmpty() && index >= 0 && index < geomObjects.size())
		{
			object = (SceneObject) geomObjects.get(index);
		}
		
		return object;
	}


	public int getGeomObjectCount()
	{
		return geomObjects.size();
	}


	/**
	 * Runs until the reader returns null, meaning end of input. Because "}" has no case here, this
	 * loop never stops early. Keywords it does not know are skipped one line at a time.
	 */
	final void parse()
	{
		StringTokenizer st;
		String keyword;
		
		while ((st = parser.nextLineTokens()) != null)
		{
			if (!st.hasMoreTokens())
			{
				// empty line, ignore
			}
			else
			{
				keyword = st.nextToken();
				if (keyword.equalsIgnoreCase("*3DSMAX_ASCIIEXPORT"))
				{
					exporterName = TokenParser.nextString(st);
				}
				else if (keyword.equalsIgnoreCase("*COMMENT"))
				{
					// Tokens are appended with no separator, so whatever split them on the line is
					// lost. A *COMMENT line with no further tokens stores null, not an empty
					// string.
					String comment = null;
					while (st.hasMoreTokens())
					{
						if (comment == null)
						{
							comment = "";
						}
						comment += st.nextToken();
					}
					this.comment = comment;
				}
				else if (keyword.equalsIgnoreCase("*SCENE"))
				{
					// SceneInfo.parse reads up to its closing brace, so the next line this loop
					// sees follows the scene block.
					scene = new SceneInfo(this, parser);
					// will consume the tokens!
					scene.parse();
				}
				else if (keyword.equalsIgnoreCase("*MATERIAL_LIST"))
				{
					materialList = new MaterialList(parser, this);
					// will consume all tokens.
					materialList.parseMaterials();
				}
				else if (keyword.equalsIgnoreCase("*GEOMOBJECT"))
				{
					SceneObject object = new SceneObject(parser, this);
					// The object is added before it is parsed, so list order matches file order.
					geomObjects.add(object);
					// will consume all tokens.
					object.parseGeomObject();
				}
				else if (keyword.equalsIgnoreCase("*CAMERAOBJECT"))
				{
					CameraNode cameraNode = new CameraNode(parser, this);
					cameraNodes.add(cameraNode);
					// will consume all tokens.
					cameraNode.parse();
					
					// After a camera is parsed, its first animation key is overwritten with the
					// pose of its first transform node, and all three channel flags are set. For
					// example, a node at position (1,2,3) with unit scale makes key 0 hold pos
					// (1,2,3) and scale (1,1,1).
					if (cameraNode.tmAnimation != null)
					{
						Log.e("AseFile", ">>> init first anim state from first TMNode >>>");
						if (!cameraNode.nodes.isEmpty())
						{
							SceneNode node = (SceneNode) cameraNode.nodes.get(0);
							if (node != null && !cameraNode.tmAnimation.keys.isEmpty())
							{
								Keyframe key = (Keyframe) cameraNode.tmAnimation.keys.get(0);
								key.hasPos = true;
								key.hasRot = true;
								key.hasScale = true;
								key.posX = node.tmPos.x;
								key.posY = node.tmPos.y;
								key.posZ = node.tmPos.z;
								// The rotation's four values map in order to x, y, z and w.
								key.rotX = node.tmRotAxis.values[0];
								key.rotY = node.tmRotAxis.values[1];
								key.rotZ = node.tmRotAxis.values[2];
								key.rotW = node.tmRotAxis.values[3];
								key.scaleX = node.tmScale.x;
								key.scaleY = node.tmScale.y;
								key.scaleZ = node.tmScale.z;
								key.scaleAxisX = node.tmScaleAxis.x;
								key.scaleAxisY = node.tmScaleAxis.y;
								key.scaleAxisZ = node.tmScaleAxis.z;
								key.scaleAxisAngle = node.tmScaleAxisAngle;
							}
						}
					}
				}
				else if (keyword.equalsIgnoreCase("*HELPEROBJECT"))
				{
					HelperNode helperObject = new HelperNode(parser, this);
					helperObjects.add(helperObject);
					// will consume all tokens.
					helperObject.parseHelperObject();
				}
			}
		}
	}
	
	
	
	public HelperNode getHelperObject(int index)
	{
		HelperNode	object = null;
		
		// Only the upper bound is checked; an index equal to the size or past it returns null.
		if (helperObjects != null && index < helperObjects.size())
		{
			object = (HelperNode) helperObjects.get(index);
		}
		
		return object;
	}



	public int getHelperCount()
	{
		if (helperObjects != null)
		{
			return helperObjects.size();
		}
		
		return 0;
	}


	/**
	 * Returns null when no material list was parsed or when the index is at or past the number of
	 * materials.
	 */
	public Material getMaterial(int index)
	{
		Material material = null;
		
		if (materialList != null)
		{
			if (index < materialList.materials.size())
			{
				material = (Material) materialList.materials.get(index);
			}
		}
		return material;
	}
}
