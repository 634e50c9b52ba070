/*
 * Opens a text source, either an Android raw resource or a named file under external storage, and
 * builds an AseFile from it. Callers pick the source before calling parse: the int constructor
 * plus setResources, or setFileName. parse passes this reader to a new AseFile, runs its parse,
 * and returns it, or returns null when no reader could be opened. nextLineTokens reads one line
 * per call and advances lineNumber and currentLine.
 */
package com.dalmeren.model;

import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public final class AseReader {
	protected String fileName;
	protected BufferedReader reader;
	protected String currentLine;
	protected AseFile loader;
	Resources resources = null;
	File file = null;
	protected int resourceId = -1;
	protected int lineNumber = -1;
	boolean debug = false;
	
	public AseReader() {}
	
	public AseReader(int resourceId) {
		this.resourceId = resourceId;
	}
	
	public final AseFile parse() {
		this.reader = null;
		// The raw resource wins when both a resource and a file name are set.
		if (this.resources != null && this.resourceId != -1) {
			InputStream inputStream = this.resources.openRawResource(this.resourceId);
			this.reader = new BufferedReader(new InputStreamReader(inputStream));
		} else if (this.fileName != null && this.file != null) {
			File file = new File(this.file, this.fileName);
			try {
				this.reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		AseFile loader = null;
		if (this.reader == null) {
			Log.e("AseParser", "!!! READER ERROR !!!");
		} else {
			this.loader = new AseFile(this);
			this.loader.parse();
			String message = "PARSED LINES = " + this.lineNumber;
			loader = this.loader;
		}
		
		return loader;
	}
	
	public final void setResources(Resources resources) {
		this.resources = resources;
	}
	
	public final void setFileName(String fileName) {
		this.file = Environment.getExternalStorageDirectory();
		this.fileName = fileName;
	}
	
	final StringTokenizer nextLineTokens() {
		StringTokenizer tokens = null;
		if (this.reader != null) {
			// The counter starts at -1 and rises before each read, so the first line is 0, and the
			// call that reaches end of stream is counted too.
			this.lineNumber++;
			try {
				this.currentLine = this.reader.readLine();
				if (this.currentLine != null) {
					if (this.debug) {
						String message = "LINE: " + this.lineNumber + " : " + this.currentLine;
					}
					// A blank line yields a tokenizer with no tokens, not null. Only end of stream
					// or a read error returns null, after which the reader is closed and cleared
					// and later calls return null.
					tokens = new StringTokenizer(this.currentLine);
				} else {
					this.reader.close();
					this.reader = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					this.reader.close();
				} catch (Exception closeError) {
				}
				this.reader = null;
			}
		}
		
		return tokens;
	}
	
	public static int logLevel = 3;
}
