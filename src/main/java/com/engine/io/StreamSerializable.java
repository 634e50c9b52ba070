package com.engine.io;

import com.telrezo.tools.BinaryIO;
import com.telrezo.tools.BinaryWritable;

import java.io.DataInputStream;

/**
 * An object that SceneFileStore can save (write, from BinaryWritable) and load back from the same stream layout.
 */
public interface StreamSerializable extends BinaryWritable
{
    public int load(BinaryIO in, DataInputStream input);
}
