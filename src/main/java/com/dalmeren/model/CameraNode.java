/*
 * Parses one camera block from the shared reader: its name, type, transform node, static settings,
 * animated settings and transform animation. The transform block is handed to the inherited
 * parseNode. The settings parsers each read to their own closing brace and return, so parse()
 * resumes on the next line of the camera block. parse() stops at the camera's own closing brace,
 * and AseFile then reads nodes and tmAnimation from the finished object.
 */
package com.dalmeren.model;

import java.util.ArrayList;
import java.util.Objects;
import java.util.StringTokenizer;

// ===================================================================================================================
//
//	CLASS CameraNode
//
// ===================================================================================================================


public final class CameraNode extends NodeParser
{
	
		// -----------------------------------------------------------------------------------------------------------
		//	VARIABLES
		// -----------------------------------------------------------------------------------------------------------
	
	
	
	public String				nodeName;
	public String				cameraType;
	/**
	 * Filled from a *CAMERA_SETTINGS block placed directly inside the camera; stays null without
	 * one.
	 */
	public CameraSettings		cameraSettings;
	/**
	 * Null until a *CAMERA_ANIMATION block is seen; it then holds one CameraSettings per nested
	 * settings block, in order.
	 */
	public ArrayList			cameraAnimations;
	/**
	 * AseFile overwrites the first key of this animation with the first node's pose after parsing.
	 */
	public TmAnimation			tmAnimation;
	
	/**
	 * Both references are also passed to the superclass constructor, and are kept here for this
	 * class's own parsing.
	 */
	AseReader					parser;
	AseFile						aseFile;
	
	
		// -----------------------------------------------------------------------------------------------------------
		//	CONSTRUCTOR
		// -----------------------------------------------------------------------------------------------------------
	
	
	
	CameraNode(AseReader parser, AseFile aseFile)
	{
	    super(parser, aseFile);
		this.parser = parser;
		this.aseFile = aseFile;
	}

	
		// -----------------------------------------------------------------------------------------------------------
		//	METHODS
		// -----------------------------------------------------------------------------------------------------------

	
	private void parseCameraSettings(CameraSettings settings)
	{
		// Fills the given object until a closing brace ends the block. Keywords it does not know
		// are skipped, and a value that never appears keeps its default of zero.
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
				if (keyword.equalsIgnoreCase("*TIMEVALUE"))
				{
					settings.timeValue = TokenParser.nextInt(st);
				}
				else if (keyword.equalsIgnoreCase("*CAMERA_NEAR"))
				{
					settings.nearClip = TokenParser.nextFloat(st);
				}
				else if (keyword.equalsIgnoreCase("*CAMERA_FAR"))
				{
					settings.farClip = TokenParser.nextFloat(st);
				}
				else if (keyword.equalsIgnoreCase("*CAMERA_FOV"))
				{
					settings.fieldOfView = TokenParser.nextFloat(st);
				}
				else if (keyword.equalsIgnoreCase("*CAMERA_TDIST"))
				{
					settings.targetDistance = TokenParser.nextFloat(st);
				}
				else if (keyword.equalsIgnoreCase("}"))
				{
					// end node spec
					break;
			    }
			    else
			    {
					if (AseReader.logLevel >= 2)
					{
						String message = "CAMERA SETTINGS - UNKNOWN TOKEN: " + keyword;
					}
				}
			}
		}
	}

	
	/**
	 * A new list is made on every call, so a second *CAMERA_ANIMATION block replaces the first
	 * one's results rather than adding to them.
	 */
	private void parseCameraAnimations()
	{
		StringTokenizer st;
		String keyword;

		cameraAnimations = new ArrayList();

		while ((st = parser.nextLineTokens()) != null)
		{
			if (!st.hasMoreTokens())
			{
				// empty line, ignore
			}
			else
			{
				keyword = st.nextToken();
				if (keyword.equalsIgnoreCase("*CAMERA_SETTINGS"))
				{
					// Each nested settings block gets its own object, which is added only after
					// its block has been read.
					CameraSettings settings = new CameraSettings(this);

					parseCameraSettings(settings);
					cameraAnimations.add(settings);
				}
				else if (keyword.equalsIgnoreCase("}"))
				{
					// end node spec
					break;
				}
				else
				{
					if (AseReader.logLevel >= 2)
					{
						String message = "CAMERA SETTINGS - UNKNOWN TOKEN: " + keyword;
					}
				}
			}
		}
	}
	
	
	/**
	 * Reads lines until the camera's closing brace. Each nested block is consumed by its own
	 * method, so a brace inside one never ends this loop.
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
					
					if (keyword.equalsIgnoreCase("*NODE_NAME"))
					{
						nodeName = TokenParser.nextQuotedString(st);
							if (AseReader.logLevel >= 3)
					    {
						    String message = "nodeName >>>" + nodeName + "<<<";
				    	}
					}
					else if (keyword.equalsIgnoreCase("*NODE_TM"))
					{
						parseNode();
					}
					else if (keyword.equalsIgnoreCase("*CAMERA_TYPE"))
					{
						cameraType = TokenParser.nextString(st);
					}
					else if (keyword.equalsIgnoreCase("*CAMERA_SETTINGS"))
					{
						cameraSettings = new CameraSettings(this);
						parseCameraSettings(cameraSettings);
					}
					else if (keyword.equalsIgnoreCase("*CAMERA_ANIMATION"))
					{
						parseCameraAnimations();
					}
					else if (keyword.equalsIgnoreCase("*TM_ANIMATION"))
					{
						// requireNonNull throws NullPointerException at once if this camera was
						// built without a file.
						tmAnimation = new TmAnimation(Objects.requireNonNull(aseFile), parser);
						tmAnimation.parse();
					}
					else if (keyword.equalsIgnoreCase("}"))
					{
						// end node spec
						break;
					}
					else
					{
						if (AseReader.logLevel >= 2)
						{
							String message = "CAMERA - UNKNOWN TOKEN: " + keyword;
						}
					}
				}
			}
	}

	
}
