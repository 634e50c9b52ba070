/*
 * Reads the body of a *SCENE block from the shared reader and stores the scene's file name, frame
 * range, frame speed, ticks per frame and static background and ambient colours. The loop ends at
 * the block's closing brace, so AseFile resumes after the block.
 */
package com.dalmeren.model;

import com.dalmeren.math.Vector3;

import java.util.StringTokenizer;

// ===================================================================================================================
//
//	CLASS SceneInfo
//
// ===================================================================================================================


public final class SceneInfo
{

	
		// -----------------------------------------------------------------------------------------------------------
		//	VARIABLES
		// -----------------------------------------------------------------------------------------------------------
	
	
	
	final AseFile 				aseFile;
	
	/**
	 * Each field keeps its default, null or zero, when its keyword does not appear in the block.
	 */
	String						sceneFileName;
	/**
	 * firstFrame and lastFrame are stored as read, with no check that first comes before last.
	 */
	int							firstFrame;
	int							lastFrame;
	int							frameSpeed;
	/**
	 * Read as an integer, like the frame fields.
	 */
	int							ticksPerFrame;
	/**
	 * Both colours are read as three-component vectors by TokenParser.nextVector3.
	 */
	Vector3						backgroundStatic;
	Vector3						ambientStatic;
	
	AseReader					parser;

	
		// -----------------------------------------------------------------------------------------------------------
		//	CONSTRUCTOR
		// -----------------------------------------------------------------------------------------------------------
	
	
	
	SceneInfo(AseFile aseFile, AseReader parser)
	{
		this.aseFile = aseFile;
		this.parser = parser;
	}

	
		// -----------------------------------------------------------------------------------------------------------
		//	METHODS
		// -----------------------------------------------------------------------------------------------------------

	
	
	final void parse()
	{
		// Keywords not listed below are passed over with no error. Only "}" stops the loop, so a
		// block without one consumes the rest of the input.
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
				if (keyword.equalsIgnoreCase("*SCENE_FILENAME"))
				{
					sceneFileName = TokenParser.nextString(st);
				}
				else if (keyword.equalsIgnoreCase("*SCENE_FIRSTFRAME"))
				{
					firstFrame = TokenParser.nextInt(st);
				}
				else if (keyword.equalsIgnoreCase("*SCENE_LASTFRAME"))
				{
					lastFrame = TokenParser.nextInt(st);
				}
				else if (keyword.equalsIgnoreCase("*SCENE_FRAMESPEED"))
				{
					frameSpeed = TokenParser.nextInt(st);
				}
				else if (keyword.equalsIgnoreCase("*SCENE_TICKSPERFRAME"))
				{
					ticksPerFrame = TokenParser.nextInt(st);
				}
				else if (keyword.equalsIgnoreCase("*SCENE_BACKGROUND_STATIC"))
				{
					backgroundStatic = TokenParser.nextVector3(st);
				}
				else if (keyword.equalsIgnoreCase("*SCENE_AMBIENT_STATIC"))
				{
					ambientStatic = TokenParser.nextVector3(st);
				}
				else if (keyword.equalsIgnoreCase("}"))
				{
					// end node spec
					break;
				}
			}
		}
	}
}
