package com.telrezo.tools;

import java.io.DataOutputStream;

/**
 * A binary writing interface, class that implements it must write itself to the specified DataOutputStream
 */
public interface BinaryWritable
{
    /**
     * The returned status is passed straight back by BinaryIO.writeWith.
     */
    public int write(BinaryIO out, DataOutputStream output);
}
