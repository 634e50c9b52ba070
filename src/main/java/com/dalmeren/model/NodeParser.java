/*
 * Reads one node block, line by line, into a new SceneNode that is appended to nodes. parseNode
 * compares each line's first token case-insensitively against keywords. It fills the node's name,
 * inherit vectors, matrix rows, position, axis-angle rotation and scale. Blank lines are skipped,
 * and unknown keywords produce nothing. Each call adds one more node, and firstNode returns the
 * earliest node or null.
 */
package com.dalmeren.model;

import java.util.ArrayList;
import java.util.StringTokenizer;

import com.dalmeren.math.Vector3;

public class NodeParser {
	ArrayList nodes = new ArrayList();
	AseReader reader;
	AseFile loader;
	
	NodeParser(AseReader reader, AseFile loader) {
		this.reader = reader;
		this.loader = loader;
		if (AseReader.logLevel >= 3) {}
	}
	
	final void parseNode() {
		SceneNode node = new SceneNode(this, reader);
		nodes.add(node);
		if (AseReader.logLevel >= 3) {}
		while (true) {
			// node.reader is the same AseReader this parser holds, so every step consumes the
			// shared line stream.
			StringTokenizer tokens = node.reader.nextLineTokens();
			// At end of stream the method returns early and leaves the partly filled node in the
			// list.
			if (tokens == null) return; 
			String nextToken;
			if (tokens.hasMoreTokens()) nextToken = tokens.nextToken();
			else continue;

			if (nextToken.equalsIgnoreCase("*NODE_NAME")) {
				node.name = TokenParser.nextQuotedString(tokens);
				if (AseReader.logLevel >= 3) {
					String name = "name >>>" + node.name + "<<<";
				}
			} else if (nextToken.equalsIgnoreCase("*INHERIT_POS")) {
				node.inheritPos = TokenParser.nextVector3(tokens);
			} else if (nextToken.equalsIgnoreCase("*INHERIT_ROT")) {
				node.inheritRot = TokenParser.nextVector3(tokens);
			} else if (nextToken.equalsIgnoreCase("*INHERIT_SCL")) {
				node.inheritScale = TokenParser.nextVector3(tokens);
			} else if (nextToken.equalsIgnoreCase("*TM_ROW0")) {
				// Row n's three values go to array slots n, n+4 and n+8. For example, TM_ROW3 "1 2
				// 3" sets values[3]=1, values[7]=2 and values[11]=3, and slots 12 to 15 are never
				// written.
				Vector3 value = TokenParser.nextVector3(tokens);
				node.transform.values[0] = value.x;
				node.transform.values[4] = value.y;
				node.transform.values[8] = value.z;
			} else if (nextToken.equalsIgnoreCase("*TM_ROW1")) {
				Vector3 value = TokenParser.nextVector3(tokens);
				node.transform.values[1] = value.x;
				node.transform.values[5] = value.y;
				node.transform.values[9] = value.z;
			} else if (nextToken.equalsIgnoreCase("*TM_ROW2")) {
				Vector3 value = TokenParser.nextVector3(tokens);
				node.transform.values[2] = value.x;
				node.transform.values[6] = value.y;
				node.transform.values[10] = value.z;
			} else if (nextToken.equalsIgnoreCase("*TM_ROW3")) {
				Vector3 value = TokenParser.nextVector3(tokens);
				node.transform.values[3] = value.x;
				node.transform.values[7] = value.y;
				node.transform.values[11] = value.z;
			} else if (nextToken.equalsIgnoreCase("*TM_POS")) {
				node.tmPos = TokenParser.nextVector3(tokens);
			} else if (nextToken.equalsIgnoreCase("*TM_ROTAXIS")) {
				// The axis fills slots 0 to 2 and TM_ROTANGLE fills slot 3, so the two lines build
				// one axis-angle value in either order.
				Vector3 vec = TokenParser.nextVector3(tokens);
				node.tmRotAxis.values[0] = vec.x;
				node.tmRotAxis.values[1] = vec.y;
				node.tmRotAxis.values[2] = vec.z;
			} else if (nextToken.equalsIgnoreCase("*TM_ROTANGLE")) {
				node.tmRotAxis.values[3] = TokenParser.nextFloat(tokens);
			} else if (nextToken.equalsIgnoreCase("*TM_SCALE")) {
				node.tmScale = TokenParser.nextVector3(tokens);
			} else if (nextToken.equalsIgnoreCase("*TM_SCALEAXIS")) {
				node.tmScaleAxis = TokenParser.nextVector3(tokens);
			} else if (nextToken.equalsIgnoreCase("*TM_SCALEAXISANG")) {
				node.tmScaleAxisAngle = TokenParser.nextFloat(tokens);
			} else if (nextToken.equalsIgnoreCase("}")) {
				break;
			} else if (AseReader.logLevel >= 2) {
				String message = "TM-NODE - UNKNOWN TOKEN: " + nextToken;
			}
		}
		if (AseReader.logLevel >= 3) {}
	}
	
	public final SceneNode firstNode() {
		return nodes.size() > 0 ? (SceneNode) nodes.get(0) : null;
	}
}
