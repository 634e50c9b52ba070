/*
 * Drives a 3D clock overlay once per call to update(). The clock family is taken from the
 * frameRate setting and its variant from offsetD, offsetE or offsetF. The named nodes for that
 * variant are copied from renderer.extraGraph into the shared sceneBuilder.loadedNodes. Size (from
 * quality) and opacity (from zoom) are reapplied only when those settings change. Roughly every
 * 500 ms of engine time the clock reads the current time and rotates the analog hands or sets the
 * digit frames. Each call ends by drawing loadedNodes with the flower scene's head camera.
 */
package com.tallevan.myflower.particle;

import android.text.format.Time;

import com.dalmeren.math.Matrix;
import com.dalmeren.math.Matrix4;
import com.app.render.Camera;
import com.app.render.SceneGraph;
import com.app.render.SceneNode;
import com.tallevan.myflower.AppConfig;
import com.tallevan.myflower.FlowerModel;
import com.tallevan.myflower.SceneBuilder;
import com.tallevan.myflower.SceneRenderer;

import java.util.ArrayList;

/**
 * Copies clock nodes out of renderer.extraGraph. clockType 300, 301 and 302 use clockNames,
 * dgClockNames and clockNamesAlt.
 */
public final class ClockFace {
	FlowerModel ampmLayer;

	final float baseScale = 1f;
	boolean colonOn;
	FlowerModel colonLayer;
	SceneNode colonNode;
	SceneNode ampmNode;
	SceneNode hourHand;
	FlowerModel hourOnesLayer;
	FlowerModel hourTensLayer;
	SceneNode minuteHand;
	FlowerModel minuteOnesLayer;
	FlowerModel minuteTensLayer;
	SceneNode secondHand;

	/**
	 * A digit value n is shown by setting baseColor[2] to n * digitStep, which is n/12.
	 */
	final float digitStep = 1f / 12f;

	/**
	 * Rows are indexed by clockType - 300 and columns by quality; for example, type 301 at quality
	 * 2 scales by 0.5.
	 */
	static final float[][] scaleTable = { { 1.4f, 1.05f, 0.7f }, { 1.0f, 0.75f, 0.5f }, { 1.6f, 1.2f, 0.8f } };
	static final float[] widthTable = { 3.1f, 3.5f, 3.1f };

	/**
	 * Hands are bound by position only: index 1 is rotated as the minute hand, 2 as the hour hand
	 * and 3 as the second hand, whatever node sits there. A row with three names has no second
	 * hand.
	 */
	public static final String[][] clockNames = { { "Clock_002", "Clock_002_Min", "Clock_002_Hour", "Clock_002_Center" },
		{ "Clock_003", "Clock_003_Min", "Clock_003_Hour", "Clock_003_Sec" },
		{ "Clock_007", "Clock_007_Min", "Clock_007_Hour", "Clock_007_Sec", "Clock_007_Center" },
		{ "Clock_008", "Clock_008_Min", "Clock_008_Hour", "Clock_008_Sec", "Clock_008_Center" },
		{ "Clock_009", "Clock_009_Min", "Clock_009_Hour", "Clock_009_Sec", "Clock_009_Center" },
		{ "Clock_0010", "Clock_0010_Min", "Clock_0010_Hour", "Clock_0010_Sec" },
		{ "Clock_0011", "Clock_0011_Min", "Clock_0011_Hour", "Clock_0011_Sec" },
		{ "Clock_0012", "Clock_0012_Min", "Clock_0012_Hour", "Clock_0012_Sec" },
		{ "Clock_0013", "Clock_0013_Min", "Clock_0013_Hour", "Clock_0013_Sec", "Clock_0013_Center" },
		{ "Clock_0014", "Clock_0014_Min", "Clock_0014_Hour" },
		{ "Clock_0015", "Clock_0015_Min", "Clock_0015_Hour", "Clock_0015_Sec" }, };

	/**
	 * Digital variants for type 301, in position order: hour tens, hour ones, colon, minute tens,
	 * minute ones, the AM/PM layer, and a seventh node that is hidden along with it in 24-hour
	 * mode.
	 */
	public static final String[][] dgClockNames = { { "dg_clock_01_01", "dg_clock_01_02", "dg_clock_01_03", "dg_clock_01_04",
		"dg_clock_01_05", "dg_clock_01_a", "dg_clock_01_m" },
		{ "dg_clock_02_01", "dg_clock_02_02", "dg_clock_02_03", "dg_clock_02_04", "dg_clock_02_05",
			"dg_clock_02_a", "dg_clock_02_p" },
		{ "dg_clock_03_01", "dg_clock_03_02", "dg_clock_03_03", "dg_clock_03_04", "dg_clock_03_05",
			"dg_clock_03_a", "dg_clock_03_m" },
		{ "dg_clock_04_01", "dg_clock_04_02", "dg_clock_04_03", "dg_clock_04_04", "dg_clock_04_05",
			"dg_clock_04_a", "dg_clock_04_m" }, };

	public static final String[][] clockNamesAlt = { { "Clock_001", "Clock_001_Min", "Clock_001_Hour", "", "Clock_001_Center" },
		{ "Clock_004", "", "Clock_004_Hour", "Clock_004_Sec", "Clock_004_Center" },
		{ "Clock_005", "Clock_005_Min", "Clock_005_Hour", "", "Clock_005_Center" },
		{ "Clock_006", "Clock_006_Min", "Clock_006_Hour", "", "Clock_006_Center" },
		};

	/**
	 * The zoom value last applied to the tint alpha. Resetting it makes the next update re-apply
	 * the tint whenever zoom differs.
	 */
	float brightness = 2;
	Matrix4 m4 = new Matrix4();
	int clockType = -1;
	/**
	 * Milliseconds left until the next clock tick. It can drop below zero by up to one frame's
	 * delta before the tick adds the period back.
	 */
	int frameCountdown = -1;
	boolean[] itemFlags = new boolean[2];
	float[] fBuffer = new float[2];
	float hourAngle;
	int hourOnes;
	int hourTens;
	float minuteAngle;
	int minuteOnes;

	int minuteTens;
	SceneRenderer renderer;
	SceneBuilder scene;
	float secondAngle;
	int sizeIndex = -1;
	final float[] speeds = { 0.0005f, 0.0003f };
	Time time;
	int lastIndex = -1;

	/**
	 * The row currently loaded from the name table for clockType; -1 forces a reload.
	 */
	int variant = -1;

	/**
	 * Holds one base transform per node in loadedNodes, in the same order. Each starts as identity
	 * and is the starting point for the size pass.
	 */
	ArrayList<Matrix> layerTransforms = new ArrayList();
	/**
	 * Tick interval in milliseconds. The colon toggles on each tick, so it blinks on and off once
	 * a second.
	 */
	final int period = 500;
	float[] cameraAngles;
	final int tickLength = 1000;

	/**
	 * Takes sceneBuilder from the renderer, so loadedNodes is filled in the renderer's own
	 * builder. reset() makes the first update load a clock.
	 */
	public ClockFace(SceneRenderer renderer) {
		this.renderer = renderer;
		this.scene = renderer.sceneBuilder;

		this.time = new Time();
		this.cameraAngles = new float[4];
		this.cameraAngles[0] = 0.7071f;
		this.cameraAngles[1] = -0.7071f;

		itemFlags[0] = false;
		itemFlags[1] = false;

		reset();
	}

	/**
	 * Sets every cached choice back to -1 (brightness back to 2) so the next update() loads nodes
	 * and reapplies size as if for the first time.
	 */
	public final void reset() {
		clockType = -1;
		variant = -1;
		brightness = 2;
		sizeIndex = -1;
		frameCountdown = -1;
		lastIndex = -1;
	}
	
	public final void update() {
		boolean loadAgain;
		
		// Variant numbers are per family, so a family change makes the loaded variant invalid.
		if (clockType != AppConfig.getSettings().frameRate) {
			clockType = AppConfig.getSettings().frameRate;
			variant = -1;
		}

		// A new variant is taken only when the clock is unlocked or renderer.sceneId is above 0;
		// otherwise nothing is reloaded. The default branch covers type 300 and any other type.
		switch (clockType) {
			case 301:
				loadAgain = variant != AppConfig.getSettings().offsetE;
				if (loadAgain && (AppConfig.isClockUnlocked() || this.renderer.sceneId > 0)) {
					variant = AppConfig.getSettings().offsetE;
				} else {
					loadAgain = false;
				}
				break;
			case 302:
				loadAgain = variant != AppConfig.getSettings().offsetF;
				if (loadAgain && (AppConfig.isClockUnlocked() || this.renderer.sceneId > 0)) {
					variant = AppConfig.getSettings().offsetF;
				} else {
					loadAgain = false;
				}
				break;
			default:
				loadAgain = variant != AppConfig.getSettings().offsetD;
				if (loadAgain && (AppConfig.isClockUnlocked() || this.renderer.sceneId > 0)) {
					variant = AppConfig.getSettings().offsetD;
				} else {
					loadAgain = false;
				}
				break;
		}
		// When there is no variant yet (first call, reset or family change), variant 0 is loaded
		// even if the lock check refused a choice.
		if (variant == -1) {
			variant = 0;
			loadAgain = true;
		}
		
		if (loadAgain) {
			SceneGraph sg = renderer.extraGraph;
			// Both lists are cleared together so their indexes stay paired: each node added below
			// gets exactly one identity matrix.
			scene.loadedNodes.clear();
			layerTransforms.clear();

			brightness = 1.1f;
			sizeIndex = -1;

			secondHand = null;
			hourHand = null;
			minuteHand = null;

			colonLayer = null;
			minuteOnesLayer = null;
			minuteTensLayer = null;
			hourOnesLayer = null;
			hourTensLayer = null;
			ampmLayer = null;
			ampmNode = null;
			colonNode = null;

			switch (clockType) {
				case 301:
					String[] names = dgClockNames[variant];
					String name;
					SceneNode src, dst;
					Matrix mat;
					FlowerModel m;

					if (names.length > 0) {
						for (int i = 0; i < names.length; i++) {
							name = names[i];
							src = sg.findNode(name);
							// A name that is missing from extraGraph is skipped, which leaves its
							// field null; the tick code checks each field for null before using
							// it.
							if (src != null) {
								dst = new SceneNode();
								dst.copyFrom(src);
								scene.loadedNodes.add(dst);

								mat = new Matrix();
								mat.setIdentity();
								layerTransforms.add(mat);

								m = (FlowerModel) dst.getMaterial();

								// Roles follow the name's position i, not the node's index in
								// loadedNodes, so a skipped name does not shift the later roles.
								switch (i) {
									case 0:
										hourTensLayer = m;
										break;
									case 1:
										hourOnesLayer = m;
										break;
									case 2:
										colonLayer = m;
										break;
									case 3:
										minuteTensLayer = m;
										break;
									case 4:
										minuteOnesLayer = m;
										break;
									case 5:
										ampmLayer = m;
										ampmNode = dst;
										break;
									case 6:
										colonNode = dst;
										break;
								}
							}
						}
					}
					break;
				case 302:
					names = clockNamesAlt[variant];
					if (names.length > 0) {
						for (int i = 0; i < names.length; i++) {
							name = names[i];
							src = sg.findNode(name);
							if (src != null) {
								dst = new SceneNode();
								dst.copyFrom(src);
								scene.loadedNodes.add(dst);

								mat = new Matrix();
								mat.setIdentity();
								layerTransforms.add(mat);

								switch (i) {
									case 1:
										minuteHand = dst;
										break;
									case 2:
										hourHand = dst;
										break;
									case 3:
										secondHand = dst;
										break;
								}
							}
						}
					}
					break;

				case 300:
					names = clockNames[variant];
					if (names.length > 0) {
						for (int i = 0; i < names.length; i++) {
							name = names[i];
							src = sg.findNode(name);
							if (src != null) {
								dst = new SceneNode();
								dst.copyFrom(src);
								scene.loadedNodes.add(dst);

								mat = new Matrix();
								mat.setIdentity();
								layerTransforms.add(mat);

								switch (i) {
									case 1:
										minuteHand = dst;
										break;
									case 2:
										hourHand = dst;
										break;
									case 3:
										secondHand = dst;
										break;
								}
							}
						}
					}
					break;

				default:
					break;
			}

			// With the countdown at 0, the first frame with a positive delta ticks at once.
			// Clearing sizeIndex and setting brightness to 1.1 forces the size pass and, unless
			// zoom equals 1.1, the tint pass on the new nodes.
			frameCountdown = 0;
			sizeIndex = -1;
			brightness = 1.1f;
		}

		if (sizeIndex != AppConfig.getSettings().quality) {
			sizeIndex = AppConfig.getSettings().quality;

			// A quality value outside the table falls back to the middle column, 1.
			if (sizeIndex < 0 || sizeIndex >= scaleTable.length) {
				sizeIndex = 1;
			}

			int typeRow = clockType - 300;

			// For example, clockType 300 at quality 0 gives a scale of 1.4 and writes 3.1 into
			// matrix element 11.
			float initScale = scaleTable[typeRow][sizeIndex];
			float initZ = widthTable[typeRow];
			Matrix mat;
			SceneBuilder s = renderer.sceneBuilder;

			// s is the same object as scene, which was taken from renderer.sceneBuilder, so
			// layerTransforms lines up with it.
			if (s.loadedNodes != null && s.loadedNodes.size() > 0) {
				for (int i = 0; i < s.loadedNodes.size(); i++) {
					mat = ((SceneNode) s.loadedNodes.get(i)).worldMatrix;
					// Each matrix is rebuilt from its identity base, so repeated size changes do
					// not compound; the result is then copied into localMatrix.
					mat.set(((Matrix) layerTransforms.get(i)).values);
					mat.scale(initScale);
					mat.values[11] = initZ;
					((SceneNode) s.loadedNodes.get(i)).localMatrix.set(mat.values);
				}
			}
		}

		// Tint alpha is 0.3 + 0.7 * zoom: zoom 0 gives 0.3, zoom 0.5 gives 0.65 and zoom 1 gives
		// 1.0.
		if (brightness != AppConfig.getSettings().zoom) {
			brightness = AppConfig.getSettings().zoom;

			if (!scene.loadedNodes.isEmpty()) {
				FlowerModel m;
				for (int i = 0; i < scene.loadedNodes.size(); i++) {
					m = (FlowerModel) ((SceneNode) scene.loadedNodes.get(i)).getMaterial();
					m.tintColor[3] = 0.3f + 0.7f * brightness;
				}
			}
		}

		// For example, a 16 ms frame at countdown 0 gives -16, which triggers a tick and leaves
		// the countdown at 484.
		this.frameCountdown -= renderer.engine.deltaMs;

		if (this.frameCountdown < 0) {
			this.frameCountdown += period;

			colonOn = !colonOn;

			time.setToNow();

			// hand angles in radians
			hourAngle = 0.52359873f * time.hour + 0.008726645f * time.minute;
			// For example, at 3:30:00 hourAngle is 3 * 0.5236 + 30 * 0.008727 = 1.833 and
			// minuteAngle is 3.142, which is half a turn.
			minuteAngle = 0.10471975f * time.minute + 0.0017453291f * time.second;
			// The second hand moves in whole-second steps.
			secondAngle = 0.10471975f * time.second;

			if (hourHand != null) {
				// m4 is reset to identity each time so it carries only this tick's absolute angle
				// about axis 1.
				m4.setIdentity();
				Matrix4.setAxisRotation(m4.values, 1, hourAngle);
				Matrix.multiply(hourHand.worldMatrix.values, m4.values, hourHand.localMatrix.values);
			}

			if (minuteHand != null) {
				m4.setIdentity();
				Matrix4.setAxisRotation(m4.values, 1, minuteAngle);
				Matrix.multiply(minuteHand.worldMatrix.values, m4.values, minuteHand.localMatrix.values);
			}

			if (secondHand != null) {
				m4.setIdentity();
				Matrix4.setAxisRotation(m4.values, 1, secondAngle);
				Matrix.multiply(secondHand.worldMatrix.values, m4.values, secondHand.localMatrix.values);
			}

			boolean ampm = false;
			int hr = time.hour;

			// 12-hour mode
			if (!AppConfig.getSettings().clock24h) {
				// Hour 0 becomes 12 with ampm false, hour 12 stays 12 with ampm true, and hour 13
				// becomes 1 with ampm true.
				ampm = hr >= 12;
				if (hr > 12) {
					hr -= 12;
				} else if (hr == 0) {
					hr = 12;
				}
			}
			hourTens = hr / 10;
			hourOnes = hr % 10;

			minuteOnes = time.minute % 10;
			minuteTens = time.minute / 10;

			// digit frames are stored shifted by one
			hourTens = (hourTens + 9) % 10;
			// Digit 0 maps to frame 9 and digit 7 to frame 6, so minute 47 writes 3/12 = 0.25 and
			// 6/12 = 0.5.
			hourOnes = (hourOnes + 9) % 10;
			minuteTens = (minuteTens + 9) % 10;
			minuteOnes = (minuteOnes + 9) % 10;

			if (hourTensLayer != null) {
				hourTensLayer.baseColor[2] = hourTens * digitStep;
			}
			if (hourOnesLayer != null) {
				hourOnesLayer.baseColor[2] = hourOnes * digitStep;
			}
			if (colonLayer != null) {
				// The two colon frames are 10 and 11 times digitStep, just after the ten digit
				// frames.
				colonLayer.baseColor[2] = colonOn ? 0.8333334f : 0.9166667f;
			}
			if (minuteOnesLayer != null) {
				minuteOnesLayer.baseColor[2] = minuteOnes * digitStep;
			}
			if (minuteTensLayer != null) {
				minuteTensLayer.baseColor[2] = minuteTens * digitStep;
			}

			// 12-hour mode
			if (!AppConfig.getSettings().clock24h) {
				if (ampmLayer != null) {
					ampmLayer.baseColor[2] = ampm ? 0.333f : 0f;
				}
			}
			
			// AM/PM indicators are only shown in 12-hour mode
			if (ampmNode != null) {
				ampmNode.setVisible(!AppConfig.getSettings().clock24h);
			}
			if (colonNode != null) {
				// colonNode, the seventh digital name, is shown or hidden together with the AM/PM
				// node.
				colonNode.setVisible(!AppConfig.getSettings().clock24h);
			}
		}
		
		// The camera setup and the draw run on every update, whether or not a tick happened.
		Camera camera = renderer.flowerScene.headTransform;
		renderer.sceneGraph.camera = camera;

		camera.update();

		renderer.flowerRenderer.gvParsB[0] = 0;
		// Draws only the nodes copied above, not the whole extraGraph.
		renderer.sceneGraph.renderList(renderer.sceneBuilder.loadedNodes, null);
	}
}
