/*
 * Builds, once, a static table of 122 unit directions from an icosahedron: its 12 corners, 30 edge
 * midpoints and, per face, the centroid plus three centroid-to-corner midpoints. It then fills
 * 1342 jittered points. Each takes the next vertex in shuffled order, adds noise from a
 * precomputed table and is normalized into basePoints; a copy scaled by a random length goes into
 * points. It also fills a random level table queried through passesLevel. All state is static and
 * shared; initialize must run before nextPoint or passesLevel, and every call resets the cursors.
 */
package com.telrezo.tools;

import android.util.FloatMath;

import com.dalmeren.math.Vector3;

import java.util.Random;

public final class SphereSampler
{
	static byte[] levelTable = null;

	static Vector3[] vertices;
	static Vector3[] points;
	static Vector3[] basePoints;

	static int[] shuffleOrder;

	static float[] noiseTable;

	@SuppressWarnings("unused")
	public static Random random = new Random();
	
	static boolean initialized = false;


	static int shuffleCount = 0;
	@SuppressWarnings("unused")
	static int[] history = new int[32];
	@SuppressWarnings("unused")
	static int historyIndex = 0;
	
	static int noiseIndex;
	static int pointCursor;
	static int basePointIndex;

	

	public static void initialize()
	{

		if (!initialized)
		{
			vertices = new Vector3[122];
			
			float p;

			final int[] icoFaces = new int[20 * 3];
			vertices[0] = new Vector3(0, 1, 0);
			vertices[11] = new Vector3(0, -1, 0);

			int v = 12;
			int f = 0;

			for (p = 0; p < 5; p++)
			{
				// upper and lower ring of the icosahedron, the lower one turned by half a step
				final float angle = p * 1.256637f;
				// 1.256637 is 2π/5 and 0.6283185 is π/5. 0.8944272 is 2/√5 and 0.4472136 is 1/√5,
				// so each ring vertex already has unit length.
				vertices[(int) (1 + p)] = new Vector3(FloatMath.cos(angle) * 0.8944272f, 0.4472136f, FloatMath.sin(angle) * 0.8944272f);
				final float lowerAngle = angle + 0.6283185f;
				vertices[(int) (6 + p)] = new Vector3(FloatMath.cos(lowerAngle) * 0.8944272f, -0.4472136f, FloatMath.sin(lowerAngle) * 0.8944272f);

				// Edge midpoints are stored as unnormalized sums; the loop after the face pass
				// normalizes every vertex.
				vertices[v++] = new Vector3(vertices[0]).add(vertices[1 + (int) p]);
				vertices[v++] = new Vector3(vertices[11]).add(vertices[6 + (int) p]);
				vertices[v++] = new Vector3(vertices[1 + (int) p]).add(vertices[6 + (int) p]);

				// Each pass after the first adds the ring edges between p−1 and p; the pass with p
				// == 4 also closes both rings and the last slanted edge. That makes 15 + 12 + 3 =
				// 30 edges, filling indices 12 to 41.
				if (p > 0)
				{
					vertices[v++] = new Vector3(vertices[(int) p]).add(vertices[1 + (int) p]);
					vertices[v++] = new Vector3(vertices[5 + (int) p]).add(vertices[6 + (int) p]);
					vertices[v++] = new Vector3(vertices[1 + (int) p]).add(vertices[5 + (int) p]);
					if (p == 4)
					{
						vertices[v++] = new Vector3(vertices[5]).add(vertices[1]);
						vertices[v++] = new Vector3(vertices[10]).add(vertices[6]);
						vertices[v++] = new Vector3(vertices[10]).add(vertices[1]);
					}
				}

				// Four faces per step (top cap, bottom cap and two side triangles), with indices
				// wrapping back to 1 or 6 at p == 4, for 20 faces in all.
				icoFaces[f++] = 0;
				icoFaces[f++] = 1 + (int) p;
				icoFaces[f++] = (p < 4) ? 2 + (int) p : 1;

				icoFaces[f++] = 11;
				icoFaces[f++] = 6 + (int) p;
				icoFaces[f++] = (p < 4) ? 7 + (int) p : 6;

				icoFaces[f++] = 1 + (int) p;
				icoFaces[f++] = 6 + (int) p;
				icoFaces[f++] = (p < 4) ? 2 + (int) p : 1;

				icoFaces[f++] = 1 + (int) p;
				icoFaces[f++] = 6 + (int) p;
				icoFaces[f++] = (int) ((p == 0) ? 10 : 5 + p);
			}

			for (int p1 = 0; p1 < 20; p1++)
			{
				// The centroid is normalized before its midpoints with the corners are formed.
				final Vector3 c = new Vector3(vertices[icoFaces[3 * p1 + 0]]).add(vertices[icoFaces[3 * p1 + 1]]).add(vertices[icoFaces[3 * p1 + 2]]);
				c.normalize();
				vertices[v++] = c;
				for (int k = 0; k < 3; k++)
					vertices[v++] = new Vector3(c).add(vertices[icoFaces[3 * p1 + k]]);
			}

			for (int a1 = 0; a1 < vertices.length; a1++)
				vertices[a1].normalize();

			noiseTable = new float[2371];
			for (int i = 0; i < noiseTable.length; i++)
			{
				float f1 = FloatMath.sin(random.nextFloat() * 6.2831855f);
				// Maps sin(θ) in [−1,1] to values in [−1,1] with the sign kept; 0.2 becomes 0.8
				// and −0.2 becomes −0.8.
				noiseTable[i] = (f1 >= 0) ? (1 - f1) : (-f1 - 1);
			}

			points = new Vector3[1342];
			basePoints = new Vector3[1342];
			final float s = 0.25f;

			for (int i = 0; i < points.length; i++)
			{
				final Vector3 p1 = new Vector3(nextVertex());
				p1.x += s * nextNoise();
				p1.y += s * nextNoise();
				p1.z += s * nextNoise();
				p1.normalize();
				basePoints[i] = new Vector3(p1);
				// A random length in [0,1) puts points inside the ball, while basePoints stay on
				// the unit sphere.
				p1.scale(random.nextFloat());
				points[i] = p1;
			}

			if (levelTable == null)
				levelTable = new byte[1024];

			boolean lastLevelWasForced = false;
			// Each entry starts at 127; the first heads sets it to 7, and each further heads
			// lowers it by one, down to 1. Heads, heads, tails gives 6. An entry that got any
			// heads forces the next entry to 127.
			for (int i = 0; i < levelTable.length; i++)
			{
				if (lastLevelWasForced)
				{
					levelTable[i] = 127;
					lastLevelWasForced = false;
					continue;
				}

				int n = 7;
				byte num = 127;
				
				while (random.nextBoolean())
				{
					if (n <= 0) 
						break;
					else
					{
						num = (byte) n;
						n--;
						lastLevelWasForced = true;
					}
				}
				
				levelTable[i] = num;

			}
			

			initialized = true;
		
		}

		noiseIndex = 0;
		pointCursor = 0;
		basePointIndex = 0;
	}


	
	
	
	/**
	 * The argument is masked into the 1024-entry table. It passes only when the entry is at most
	 * 3, which needs five or more heads, a 1-in-32 chance for an entry that is not forced.
	 */
	public static boolean passesLevel(int minLevel)
	{
		int i = minLevel & 1023;
		if (levelTable[i] > 3)
			return false;
		else
			return true;
	}
	



	/**
	 * The index is increased before the read, so the first call after initialize returns
	 * basePoints[1]. The array element itself is returned, so changing it changes the table.
	 */
	public final static Vector3 nextPoint()
	{
		basePointIndex++;
		if (basePointIndex >= basePoints.length)
			basePointIndex = 0;
		return basePoints[basePointIndex];
	}


	private static float nextNoise()
	{
		noiseIndex++;
		if (noiseIndex >= noiseTable.length)
			noiseIndex = 0;
		return noiseTable[noiseIndex];
	}


	/**
	 * When the order runs out, 40 random swaps are applied to the existing order, not a full
	 * reshuffle, and vertices are then handed out from the end down. shuffleCount is not reset by
	 * initialize.
	 */
	private static Vector3 nextVertex()
	{

		if (shuffleCount <= 0)
		{
			if (shuffleOrder == null)
			{
				shuffleOrder = new int[vertices.length];
				for (int i = 0; i<vertices.length; i++)
					shuffleOrder[i] = i;
			}


			for (int i=0; i<40; i++)
			{
				// Clearing the sign bit keeps the modulo result a valid index.
				int a1 = (random.nextInt() & 0x7FFFFFFF) % vertices.length;
				int a2 = (random.nextInt() & 0x7FFFFFFF) % vertices.length;
				int x = shuffleOrder[a1];
				shuffleOrder[a1] = shuffleOrder[a2];
				shuffleOrder[a2] = x;
			}
			
			shuffleCount = vertices.length;




		}

		return vertices[ shuffleOrder[--shuffleCount] ];
	}


}
