/*
 * Reads and writes a binary stream through the public output and input fields, which must be
 * assigned before use. Strings and ByteBuffers are written as an int length followed by their
 * bytes, and writeNull writes a bare 0 length. As a result, readString and readBuffer return null
 * for a null value and for an empty one alike. The stream methods catch IOException, log it and
 * return -1 or null instead of throwing.
 */
package com.telrezo.tools;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * I/O utility class. encapsulates writing and reading objects to/from binary files
 */
public class BinaryIO
{
    public DataOutputStream output;
    public DataInputStream input;

    /**
     * A stored -1 and a failed read both return -1.
     */
    public final int readInt(){
    	int data = -1;

    	try {
			data = input.readInt();
		} catch (IOException e) {
			Log.e("IOFlater", "!!! LOAD ERROR !!!");
			e.printStackTrace();
		}
		return data;
    }

    public final int writeInt(int i){
    	try {
			output.writeInt(i);
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
    }

    public final int writeWith(BinaryWritable bwritable){
    	if(bwritable != null ) return bwritable.write(this, output);

    	return this.writeNull();
    }    

	/**
	 * getBytes here and new String in readString both use the platform default charset, so the
	 * writer and the reader must share it.
	 */
	public final int writeString(String string){
		if(string != null ) {
			try {
				byte[] buffer = string.getBytes();
				
				output.writeInt(buffer.length);
				if(buffer.length > 0) {
					output.write(buffer);
				}
				return 0;
			} catch (IOException e) {
				
				Log.e("IOFlater", "!!! SAVE ERROR !!!");
				e.printStackTrace();
				return -1;
			}
		}
		else
		{
			return writeNull();
		}
	}
	
	/**
	 * Writes capacity bytes starting at position 0. This needs the limit at capacity, and it
	 * leaves the buffer's position at capacity.
	 */
	public final	int writeBuffer(ByteBuffer buffer){
		int size=0;
		
		if(buffer != null ) {
			try {
				size = buffer.capacity();
				output.writeInt(size);

				if(size > 0) {
					byte[] b = new byte[size];
					
					((Buffer) buffer).position(0);
					buffer.get(b);
					output.write(b);			
				}
			} catch (IOException e) {
			
			Log.e("IOFlater", "!!! SAVE ERROR !!!");
			e.printStackTrace();
				return -1;
			}
		}
		else
		{
			writeNull();
		}
		
		return 0;
	}
	
	/**
	 * No length is written, so the reader must pass readFloats a non-null array of the same
	 * length.
	 */
	public final	int writeFloats(float[] data){
		try{
			for(int i=0; i<data.length;i++ ){
				output.writeFloat(data[i]);
			}
		}catch(IOException e){
			
			Log.e("IOFlater", "!!! SAVE ERROR !!!");
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

    /**
     * Consumes the first int and succeeds only if it equals 1. Any other value, or a read failure,
     * returns -1.
     */
    public final int readHeader(){
    	try {
			int fileID = input.readInt(); // header

			if(fileID == 0x01){
				return 0;
			} else {
				Log.e("IOFlater", "!!! WRONG HEAD ID !!! : " + fileID);
				return -1;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return -1;
    }

    public final int readFloats(float[] data){
    	try {
    		for (int i=0; i < data.length; i++){
				data[i] = input.readFloat();
			}
		} catch (IOException e) {
			
			Log.e("IOFlater", "!!! LOAD ERROR !!!");
			e.printStackTrace();
			return -1;
		}
    	return 0;
    }

    /**
     * A missing input stream, or a length of 0 or less, yields null.
     */
    public final String readString(){

    	String result = null;

    	if(input != null ) {
	    	try {
	    		int length  = input.readInt();

	    		if(length > 0 ) {
	    			byte[] buffer = new byte[length];

	    			input.readFully(buffer);
	    			result = new String(buffer);
	    		}
			} catch (IOException e) {
				
				Log.e("IOFlater", "!!! LOAD ERROR !!!");
				e.printStackTrace();
			}
    	}

		return result;
    }

    public final int writeNull(){
    	try {
			output.writeInt(0);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
    	return 0;
    }

	/**
	 * Copies the bytes into a native-order direct buffer. put leaves the position at length, so a
	 * reader must flip or rewind first, and a length of 0 returns null.
	 */
	public final ByteBuffer readBuffer(){

		ByteBuffer buffer = null;

		try {
			int length  = input.readInt();

			if(length > 0 ) {
				byte[] b = new byte[length];

				input.readFully(b);
				buffer = ByteBuffer.allocateDirect(length).order(ByteOrder.nativeOrder());
				
				((Buffer) buffer).position(0);
				buffer.put(b);
			}
    	} catch (IOException e) {
			
			Log.e("IOFlater", "!!! LOAD ERROR !!!");
			e.printStackTrace();
		}

		return buffer;
	}

}
