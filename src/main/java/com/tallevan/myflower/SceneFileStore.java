package com.tallevan.myflower;

import com.engine.io.StreamSerializable;
import com.telrezo.tools.BinaryIO;
import com.telrezo.tools.StorageUtil;

/**
 * Reads and writes data files in a directory that initFileDir resolves on external storage.
 */
public final class SceneFileStore extends BinaryIO {

  			   /**
  			    * Returns null when the resource is missing. load accepts null and then does
  			    * nothing.
  			    */
  			   static java.io.BufferedInputStream openRawStream(android.content.res.Resources info,int id) {
		
		java.io.BufferedInputStream buffer_in = null;
		try {
			buffer_in = new java.io.BufferedInputStream(info.openRawResource(id));
		} catch (android.content.res.Resources.NotFoundException e) { e.printStackTrace();
		buffer_in = null;
		}
		return buffer_in;
	}
	/**
	 * Returns null when no directory is set or the file cannot be opened.
	 */
	private final java.io.BufferedOutputStream openSaveStream(String fileName) {
		java.io.FileOutputStream file_out = null;
		java.io.BufferedOutputStream buffer_out = null;
	    
		if(this.directory == null) {
			android.util.Log.e("SceneLoader", "!!! dir not initialized !!!");
			return buffer_out;
		}

		final java.io.File dirGlobal = this.directory; 
		// The old file is deleted before the new one is opened. If opening fails, no file remains.
		new java.io.File(dirGlobal, fileName).delete();

		java.io.File dirFile = new java.io.File(dirGlobal, fileName);
		try {
			file_out = new java.io.FileOutputStream(dirFile);
			buffer_out = new java.io.BufferedOutputStream(file_out);
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return buffer_out;

	}
	/**
	 * A null stream is skipped. The stream is closed after fileLoader.load, also when it throws.
	 */
	final void load(StreamSerializable fileLoader,java.io.BufferedInputStream buffer_in) {

		if(buffer_in != null) {
			this.input = new java.io.DataInputStream(buffer_in);
			try {
				fileLoader.load(this, this.input);
			} finally {
				try {
					this.input.close();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}

	}



	/**
	 * The directory is resolved again on every save, from the fileName field. The fileName
	 * parameter names the file inside that directory. If the final flush fails, the cut-short
	 * file is deleted, so no partial scene is left to be loaded.
	 */
	public final void save(StreamSerializable fileLoader,String fileName) {

		android.util.Log.e("SceneLoader", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		this.initFileDir(this.fileName);
		java.io.BufferedOutputStream buffer_out = this.openSaveStream(fileName);
	

		if(buffer_out != null) {
			this.output = new java.io.DataOutputStream(buffer_out);
			fileLoader.write(this, this.output);
			try {
				this.output.close();

			} catch (java.io.IOException e) {
				e.printStackTrace();
				new java.io.File(this.directory, fileName).delete();
			}
		}
		android.util.Log.e("SceneLoader", "<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");

		
	}
	
	/**
	 * Does not resolve the directory itself. It returns null until initFileDir has set one, for
	 * example through save.
	 */
	final java.io.BufferedInputStream openLoadStream(String fileName) {
		java.io.BufferedInputStream buffer_in = null;
		java.io.FileInputStream file_in = null;
		
		/* check if directory is valid */
		if(this.directory == null) {
			android.util.Log.e("SceneLoader", "!!! dir not initialized !!!");
			return buffer_in;
		}
		
		java.io.File dirFile = new java.io.File(this.directory, fileName);
		try {
			file_in = new java.io.FileInputStream(dirFile);
			buffer_in = new java.io.BufferedInputStream(file_in);
		} catch (java.io.FileNotFoundException e) {
			e.printStackTrace();
		}

		return buffer_in;
	}
	/**
	 * directory becomes null when storage is unavailable, and later opens then return null.
	 */
	final void initFileDir(String name) {
		if(StorageUtil.updateStorageState() == true)
			this.directory = StorageUtil.getExternalDir(name);
		else
			this.directory = null;
	}
	/**
	 * Default directory name passed to initFileDir by save.
	 */
	String fileName="MpeData/mpe";
	java.io.File directory;
}
