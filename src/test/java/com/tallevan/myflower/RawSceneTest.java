/*
 * Switches SceneBuilder to build scenes from the raw ASE models and to load scenes from files. It
 * then creates a WallpaperRenderer from the stored settings and draws one frame. Afterwards the
 * five .mpe files must exist and be non-empty under external storage, and the scene graph for
 * flower 0 must hold the expected nodes.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.app.render.RenderManager;
import com.app.render.SceneGraph;
import com.app.render.SceneNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * With useRawScenes the scenes are built from the ASE models in res/raw and saved through
 * SceneFileStore; with useAssetScenes the wallpaper then opens the saved files.
 */
@RunWith(RobolectricTestRunner.class)
public class RawSceneTest {

	/**
	 * The two flags and AppConfig.instance are static, so they are reset after the test or they
	 * would carry into later tests in the same JVM.
	 */
	@After
	public void tearDown() {
		SceneBuilder.useRawScenes = false;
		SceneBuilder.useAssetScenes = false;
		AppConfig.instance = null;
	}

	/**
	 * Collects node names from the opaque, alpha and extra lists in that order; the lists are
	 * untyped, hence the casts.
	 */
	private static List<String> names(SceneGraph graph) {
		List<String> names = new ArrayList<>();
		for (Object list : new Object[] {graph.opaqueNodes, graph.alphaNodes, graph.extraNodes}) {
			for (Object node : (List<?>) list) {
				names.add(((SceneNode) node).name);
			}
		}
		return names;
	}

	@Test
	public void scenesAreBuiltFromAseSavedAndLoadedBack() {
		// Marks external storage as mounted before the renderer runs, because the saved files are
		// looked for under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SceneBuilder.useRawScenes = true;
		SceneBuilder.useAssetScenes = true;
		Context context = RuntimeEnvironment.getApplication();
		// Clears the static config so load builds a new one from the preferences.
		AppConfig.instance = null;
		AppConfig config = AppConfig.load(context.getSharedPreferences("myflower_settings", 0));
		WallpaperRenderer renderer = new WallpaperRenderer(new RenderManager(context), config, null);
		renderer.onSurfaceReset();
		renderer.onSurfaceChanged(720, 1280);
		renderer.scene.drawFrame();

		File dir = new File(Environment.getExternalStorageDirectory(), "MpeData/mpe");
		for (String file : new String[] {"sc01.mpe", "sc02.mpe", "sc03.mpe", "sc04.mpe", "extra.mpe"}) {
			// File.length returns 0 for a missing file, so this one check catches both a missing
			// and an empty file.
			assertTrue(file, new File(dir, file).length() > 0);
		}

		// flower 0 is chrys09: its 11 objects, 17 helpers and the camera, read back from sc01.mpe
		SceneGraph graph = renderer.scene.sceneGraph;
		List<String> loaded = names(graph);
		// 11 objects + 17 helpers + 1 camera = 29 names across the three lists.
		assertEquals(29, loaded.size());
		assertTrue(loaded.containsAll(Arrays.asList("BG", "FLW_A", "ROW4", "HLP_A1", "HLP_L_P", "Camera01")));
		SceneNode bg = graph.findNode("BG");
		assertEquals(4, bg.getMesh().vertexCount);
		// The background's texture index is carried in extraInfo.centerZ and must match the index
		// of "background_1".
		assertEquals(FlowerModel.indexOfTexture("background_1"), bg.extraInfo.centerZ);
		assertNotNull(graph.findNode("Camera01").getAttachment());
	}
}
