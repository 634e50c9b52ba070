package com.dalmeren.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.app.render.NodeAnim;
import com.app.render.SceneNode;
import com.renroza.IntBufferReader;
import com.tallevan.myflower.R;
import com.telrezo.tools.BinaryIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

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
		assertEquals(2, bg.mesh.faces[1].vertex1);
		assertEquals(3, bg.mesh.faces[1].vertex2);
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
		anim.convertToMats();
		assertEquals(6, anim.mats.length); // resampled every 192 ticks
		float[] last = anim.mats[5].values;
		// the wing has no scale track: it keeps its size instead of collapsing
		assertEquals(1f, last[0] * last[0] + last[4] * last[4] + last[8] * last[8], 0.001f);

		SceneNode helper = MeshConverter.convertHelper(parse(R.raw.chrys09).getHelperObject(0));
		assertEquals("HLP_A1", helper.name);
		assertEquals(25f, helper.localMatrix.values[3], 0f);
		assertEquals(40f, helper.worldMatrix.values[11], 0f);
	}

	private static final String TURN = "*GEOMOBJECT {\n*NODE_NAME \"Turn\"\n"
			+ "*NODE_TM {\n*NODE_NAME \"Turn\"\n*TM_POS 0 0 0\n}\n*MESH {\n*MESH_NUMVERTEX 3\n*MESH_NUMFACES 1\n"
			+ "*MESH_VERTEX_LIST {\n*MESH_VERTEX 0 0 0 0\n*MESH_VERTEX 1 1 0 0\n*MESH_VERTEX 2 0 1 0\n}\n"
			+ "*MESH_FACE_LIST {\n*MESH_FACE 0: A: 0 B: 1 C: 2\n}\n*MESH_NUMTVERTEX 3\n*MESH_TVERTLIST {\n*MESH_TVERT 0 0 0 0\n"
			+ "*MESH_TVERT 1 1 0 0\n*MESH_TVERT 2 0 1 0\n}\n*MESH_NUMTVFACES 1\n*MESH_TFACELIST {\n*MESH_TFACE 0 0 1 2\n}\n}\n*TM_ANIMATION {\n*NODE_NAME \"Turn\"\n"
			+ "*CONTROL_POS_TRACK {\n*CONTROL_POS_SAMPLE 0 0 0 0\n*CONTROL_POS_SAMPLE 384 1 0 0\n*CONTROL_POS_SAMPLE 960 2 0 0\n}\n"
			+ "*CONTROL_ROT_TRACK {\n*CONTROL_ROT_SAMPLE 0 0 0 1 0\n*CONTROL_ROT_SAMPLE 384 0 0 1 0.25\n"
			+ "*CONTROL_ROT_SAMPLE 960 0 0 1 0.25\n}\n}\n}\n";

	/** Saves text on external storage and parses it from there, named by setFileName as the scene builder names its file. */
	private static AseFile parseFile(String name, String text) throws Exception {
		AseReader reader = new AseReader();
		reader.setFileName(name);
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), text.getBytes());
		return reader.parse();
	}

	/** Turn keys at 0, 384 and 960 ticks, a quarter radian about z each, filled in on the 192-tick grid: a filler holds its key's position and turns no further. */
	@Test
	public void filledInKeysTurnNoFurther() throws Exception {
		AseFile ase = parseFile("turn.ase", TURN);
		NodeAnim anim = new MeshConverter(ase).convertGeomObject(ase.getGeomObject(0)).getAttachment();
		anim.convertToMats();
		assertEquals(6, anim.mats.length);
		float[] turn = {0, 0, 0.25f, 0.25f, 0.25f, 0.5f};
		float[] x = {0, 0, 1, 1, 1, 2};
		for (int i = 0; i < 6; i++) {
			float[] m = anim.mats[i].values;
			assertEquals(turn[i], (float) Math.atan2(m[1], m[0]), 1e-5f);
			assertEquals(x[i], m[3], 1e-5f);
		}
	}

	/** The turn keys as fromKeyframes stores them: saved and loaded back they bake as before, and played by update, a quarter into the third key, the node has moved 0.25 and turned 0.0625. */
	@Test
	public void turnKeysSurviveSaveAndLoadAndPlayBack() throws Exception {
		AseFile ase = parseFile("turn.ase", TURN);
		SceneNode node = new MeshConverter(ase).convertGeomObject(ase.getGeomObject(0));
		NodeAnim anim = node.getAttachment();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		BinaryIO out = new BinaryIO();
		out.output = new DataOutputStream(bytes);
		assertEquals(0, anim.write(out, out.output));
		BinaryIO in = new BinaryIO();
		in.input = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(6, in.readInt());
		NodeAnim back = new NodeAnim();
		assertEquals(0, back.load(in, in.input));
		back.convertToMats();
		assertEquals(2f, back.mats[5].values[3], 1e-5f);

		anim.playing = true;
		for (int i = 0; i < 25; i++) {
			anim.update();
		}
		float[] m = node.worldMatrix.values;
		assertEquals(0.25f, m[3], 1e-5f);
		assertEquals(0f, m[7], 1e-5f);
		assertEquals(0.0625f, (float) Math.atan2(m[1], m[0]), 1e-5f);
	}

	/** A mesh without texture vertices that still holds the empty texture lists: the faces after them are read, and with a lightmap set it converts to no node, as it does without one. */
	@Test
	public void emptyTextureListsKeepTheFacesAfterThem() throws Exception {
		AseFile ase = parseFile("bare.ase", "*GEOMOBJECT {\n*NODE_NAME \"Bare\"\n*MESH {\n*MESH_NUMVERTEX 3\n*MESH_NUMFACES 1\n"
				+ "*MESH_VERTEX_LIST {\n*MESH_VERTEX 0 0 0 0\n*MESH_VERTEX 1 1 0 0\n*MESH_VERTEX 2 0 1 0\n}\n*MESH_NUMTVERTEX 0\n"
				+ "*MESH_TVERTLIST {\n}\n*MESH_NUMTVFACES 0\n*MESH_TFACELIST {\n}\n*MESH_FACE_LIST {\n*MESH_FACE 0: A: 0 B: 1 C: 2\n}\n}\n}\n");
		assertEquals(2, ase.getGeomObject(0).mesh.faces[0].vertex2);
		MeshConverter converter = new MeshConverter(ase);
		converter.lightMap = new IntBufferReader();
		assertNull(converter.convertGeomObject(ase.getGeomObject(0)));
	}
}
