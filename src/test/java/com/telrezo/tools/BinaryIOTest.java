/*
 * Checks that BinaryIO reads length-prefixed strings and buffers whole even when the input stream
 * hands its bytes over in two parts. The cut is at byte 6: the 4-byte length of "petal" and its
 * first two letters, "pe", arrive first, and everything else arrives second.
 */
package com.telrezo.tools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.SequenceInputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class BinaryIOTest {

   @Test
   public void stringsAndBuffersSplitAcrossReadsComeBackWhole() {
      BinaryIO io = new BinaryIO();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      io.output = new DataOutputStream(bytes);
      io.writeString("petal");
      io.writeString("stem");
      byte[] data = bytes.toByteArray();
      // a stream that hands over its bytes in two parts, the cut inside the first string
      io.input = new DataInputStream(new SequenceInputStream(
            new ByteArrayInputStream(Arrays.copyOf(data, 6)),
            new ByteArrayInputStream(Arrays.copyOfRange(data, 6, data.length))));
      assertEquals("petal", io.readString());
      assertEquals("stem", io.readString());

      io.input = new DataInputStream(new SequenceInputStream(
            new ByteArrayInputStream(Arrays.copyOf(data, 6)),
            new ByteArrayInputStream(Arrays.copyOfRange(data, 6, data.length))));
      // readBuffer reads the same length-prefixed bytes as readString. It is rewound because
      // reading leaves its position at the end.
      ByteBuffer buffer = io.readBuffer();
      buffer.rewind();
      byte[] read = new byte[5];
      buffer.get(read);
      assertEquals("petal", new String(read));
      // After the first buffer, the next int is the length prefix of "stem", which is 4.
      assertEquals(4, io.readInt());
   }
}
