package com.dalmeren.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.render.NodeAnim;
import com.app.render.SceneNode;
import com.tallevan.myflower.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ASE models in res/raw, read by AseReader and turned into render nodes by MeshConverter. */
@RunWith(RobolectricTestRunner.class)
public class AseImportTest {

	private static AseFile parse(int resId) {
		AseReader reader = new AseReader(resId);
		reader.setResources(RuntimeEnvironment.getApplication().getResources());
		return reader.parse();
	}

	@Test
	public void flowerSceneParsesIntoObjectsHelpersCameraAndMaterials() {
		AseFile ase = parse(R.raw.chrys09);
		assertEquals(11, ase.getGeomObjectCount());
		SceneObject bg = ase.getGeomObject(0);
		assertEquals("BG", bg.nodeName);
		assertEquals(4, bg.mesh.numVerts);
		assertEquals(2, bg.mesh.faces[1].y);
		assertEquals(3, bg.mesh.faces[1].z);
		assertEquals("maps\\background_1.dds", ase.getMaterial(bg.materialRef).getMap(1).bitmapPath);
		assertEquals(17, ase.getHelperCount());
		assertEquals("HLP_L_P", ase.getHelperObject(16).nodeName);

		// the camera's animation starts from its NODE_TM
		CameraNode camera = ase.findCameraNode("CAMERA_FINAL");
		com.dalmeren.model.SceneNode tm = camera.firstNode();
		Keyframe first = (Keyframe) camera.tmAnimation.keys.get(0);
		assertEquals(2, camera.tmAnimation.keys.size());
		assertEquals(tm.tmPos.y, first.posY, 0f);
		assertEquals(tm.tmRotAxis.values[3], first.rotW, 0f);
		assertEquals(tm.tmScale.x, first.scaleX, 0f);
	}

	@Test
	public void meshConverterMakesRenderNodesWithMeshAndAnimation() {
		AseFile ase = parse(R.raw.btf00);
		MeshConverter converter = new MeshConverter(ase);
		SceneNode body = converter.convertGeomObject(ase.getGeomObject(0));
		assertEquals("Butterfly_00_Body", body.name);
		assertEquals(4, body.getMesh().vertexCount);
		assertEquals(6, body.getMesh().indexCount);
		assertNull(body.getAttachment());

		SceneNode wing = converter.convertGeomObject(ase.getGeomObject(2));
		NodeAnim anim = wing.getAttachment();
		assertTrue(wing.localTransform);
		assertEquals(200f, anim.duration, 0.01f); // 960 ticks
		anim.convertToMats2();
		assertEquals(6, anim.mats.length); // resampled every 192 ticks
		float[] last = anim.mats[5].values;
		// the wing has no scale track: it keeps its size instead of collapsing
		assertEquals(1f, last[0] * last[0] + last[4] * last[4] + last[8] * last[8], 0.001f);

		SceneNode helper = MeshConverter.convertHelper(parse(R.raw.chrys09).getHelperObject(0));
		assertEquals("HLP_A1", helper.name);
		assertEquals(25f, helper.localMatrix.values[3], 0f);
		assertEquals(40f, helper.worldMatrix.values[11], 0f);
	}
}
