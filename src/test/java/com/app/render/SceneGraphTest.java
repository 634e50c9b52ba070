package com.app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmeren.math.Matrix;
import com.telrezo.tools.BinaryIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SceneGraphTest {

   @Test
   public void sceneGraphWrittenAndReadBackKeepsNodesMeshesAndAnimation() throws Exception {
      RenderManager engine = new RenderManager(RuntimeEnvironment.getApplication());
      SceneGraph graph = new SceneGraph(engine);
      SceneNode node = new SceneNode();
      node.setName("Camera01");
      Mesh mesh = new Mesh();
      mesh.allocate(3, 3);
      for (int i = 0; i < 24; i++) {
         mesh.floatView.put(i, i * 0.5f);
      }
      mesh.indexView.put(0, (short) 0).put(1, (short) 2).put(2, (short) 1);
      node.setMesh(mesh);
      NodeAnim anim = new NodeAnim();
      anim.baked = true;
      anim.matCount = 2;
      anim.mats = new Matrix[] { new Matrix(), new Matrix() };
      anim.mats[1].values[3] = 4f;
      node.setAttachment(anim);
      node.worldMatrix.values[11] = 7f;
      graph.addNode(node);
      SceneNode plain = new SceneNode();
      plain.setName("BG");
      plain.alphaBlended = true;
      graph.addNode(plain);

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      BinaryIO out = new BinaryIO();
      out.output = new DataOutputStream(bytes);
      assertEquals(0, graph.write(out, out.output));

      BinaryIO in = new BinaryIO();
      in.input = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      SceneGraph loaded = new SceneGraph(engine);
      loaded.load(in, in.input);
      assertEquals(-1, in.input.read());

      SceneNode back = loaded.findNode("Camera01");
      assertNotNull(back);
      assertEquals(1, loaded.opaqueNodes.size());
      assertEquals(1, loaded.alphaNodes.size());
      assertNull(((SceneNode) loaded.alphaNodes.get(0)).getMesh());
      assertEquals(7f, back.worldMatrix.values[11], 0f);
      Mesh m = back.getMesh();
      assertEquals(3, m.vertexCount);
      assertEquals(11.5f, m.floatView.get(23), 0f);
      assertEquals(2, m.indexView.get(1));
      NodeAnim a = back.getAttachment();
      assertTrue(a.baked);
      assertEquals(2, a.mats.length);
      assertEquals(4f, a.mats[1].values[3], 0f);
   }
}
