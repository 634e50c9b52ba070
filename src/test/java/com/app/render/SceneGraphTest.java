/*
 * Tests SceneGraph saving and loading through an in-memory stream, name and prefix searches over a
 * graph holding a null entry, and vertex indices above 32767 in tangent generation and the alpha
 * sort. writeAndLoad checks that write returns 0 and that load consumes every byte written.
 */
package com.app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalmeren.math.Matrix;
import com.dalmeren.math.Vector3;
import com.telrezo.tools.BinaryIO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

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
      // Eight floats per vertex, so three vertices take the 24 values filled below. Value i is i *
      // 0.5, so the last one is 11.5.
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
      // alphaBlended puts BG in alphaNodes and leaves Camera01 in opaqueNodes, as the size checks
      // after loading expect.
      plain.alphaBlended = true;
      graph.addNode(plain);

      SceneGraph loaded = writeAndLoad(graph);

      SceneNode back = loaded.findNode("Camera01");
      assertNotNull(back);
      assertEquals(1, loaded.opaqueNodes.size());
      assertEquals(1, loaded.alphaNodes.size());
      // BG had no mesh, so it must load with none.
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

   private static SceneGraph writeAndLoad(SceneGraph graph) throws Exception {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      BinaryIO out = new BinaryIO();
      out.output = new DataOutputStream(bytes);
      // The same stream is passed both as a field and as an argument, and 0 is the expected result
      // of write.
      assertEquals(0, graph.write(out, out.output));

      BinaryIO in = new BinaryIO();
      in.input = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
      // A fresh graph on the same owner receives the loaded nodes.
      SceneGraph loaded = new SceneGraph(graph.owner);
      loaded.load(in, in.input);
      // A result of -1 shows that load read every byte and left none over.
      assertEquals(-1, in.input.read());
      return loaded;
   }

   /** A node entry that load does not know (here the 0 written for a null node) stays a null entry, which searches pass over. */
   @Test
   public void searchesPassOverANullEntryFromLoad() throws Exception {
      SceneGraph graph = new SceneGraph(new RenderManager(RuntimeEnvironment.getApplication()));
      graph.opaqueNodes.add(null);
      SceneNode node = new SceneNode();
      node.setName("ROW1_A");
      graph.addNode(node);
      SceneGraph loaded = writeAndLoad(graph);

      assertEquals(2, loaded.opaqueNodes.size());
      // "row1_a" finds "ROW1_A", so the name search ignores case.
      assertEquals("ROW1_A", loaded.findNode("row1_a").name);
      ArrayList row = new ArrayList();
      // The prefix search passes over the null entry and finds the one node.
      loaded.collectByPrefix(row, "ROW1");
      assertEquals(1, row.size());
   }

   /** Indices are unsigned shorts, as GL draws them: a triangle on vertices 32767..32769 gets its tangents and keeps its corners through the alpha sort. */
   @Test
   public void indicesPast32767ReachTheirVertices() {
      Mesh mesh = new Mesh();
      // 32770 vertices make index 32769 exist. As Java shorts, 32768 and 32769 are negative.
      mesh.allocate(32770, 3);
      // corners (0,0,0), (1,0,0), (0,1,0), each with the same texture coordinate
      mesh.floatView.put(32768 * 8, 1f).put(32768 * 8 + 3, 1f).put(32769 * 8 + 1, 1f).put(32769 * 8 + 4, 1f);
      // (short) 32768 stores -32768 bit for bit. Read back with & 0xFFFF, it is 32768 again.
      mesh.indexView.put(0, (short) 32767).put(1, (short) 32768).put(2, (short) 32769);
      mesh.computeTangents();
      // The packed tangent sits in int slot 6 of vertex 32769 and must be +x.
      assertEquals(Vector3.toPackedColor(new Vector3(1f, 0f, 0f)), mesh.intView.get(32769 * 8 + 6));

      SceneNode node = new SceneNode();
      node.setMesh(mesh);
      node.alphaBlended = true;
      SceneGraph graph = new SceneGraph(new RenderManager(RuntimeEnvironment.getApplication()));
      graph.addNode(node);
      // With a single triangle, the index order stays as given. The unsigned indices must still
      // reach the vertex with x = 1 and the one with y = 1.
      graph.sortMeshIndices(new Vector3(0f, 0f, 10f));
      assertEquals(1f, mesh.floatView.get((mesh.indexView.get(1) & 0xFFFF) * 8), 0f);
      assertEquals(1f, mesh.floatView.get((mesh.indexView.get(2) & 0xFFFF) * 8 + 1), 0f);
   }
}
