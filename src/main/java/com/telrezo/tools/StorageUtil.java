/*
 * Static helpers for external storage: making directories under its root, tracking mount state in
 * two public flags, and trimming a path to its bare file name.
 */
package com.telrezo.tools;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;

public final class StorageUtil 
{
	
		public static boolean externalWritable=false;
		public static boolean externalReadable=false;
	
		public static File getExternalDir(final String dir)
		{
			String message = "getExternalDir() " + dir;
			
			final File path = Environment.getExternalStorageDirectory();

			File f = new File( path, dir );
			// The result of mkdirs is ignored, so the File is returned even if the directory could
			// not be made.
			f.mkdirs();				
			return f;
		}
		
		static int unusedCounter=0;
		public static boolean updateStorageState()
		{
			String state = Environment.getExternalStorageState();
			
			// Mounted means readable and writable, read-only mounted means readable only, and any
			// other state means neither.
			if (Environment.MEDIA_MOUNTED.equals( state ))
			{
				externalWritable = true;
				externalReadable = true;
			}
			else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			{
				externalWritable = false;
				externalReadable = true;				
			}
			else 
			{
				externalWritable = false;
				externalReadable = false;
			}
			
			return externalWritable;
		}		
		
		static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS");

		
		public static boolean createExternalDir(final String pathRelative)
		{
			String message = "createExternalDir() " + pathRelative;
			
			File f = Environment.getExternalStorageDirectory();
			String dirMessage = "EXTERNAL DIR: "+f;
			f = new File( f, pathRelative );
			// mkdirs returns false when the directory already exists, so an existing directory
			// also reports false.
			boolean success = f.mkdirs();
			
			
			String pathMessage = "FULL PATH: "+f.getAbsolutePath();
			
			// A .nomedia file is made inside the directory whatever mkdirs returned; an
			// IOException is printed and does not change the result.
			f = new File (f, ".nomedia");
			try { f.createNewFile(); } catch (IOException e) { e.printStackTrace(); }
			String nomediaMessage = "FULL PATH NOMEDIA: "+f.getAbsolutePath();
		

			return success;
		}
		

		
		public static String getNameFromPath(String fullpath)
		{		
			int i = fullpath.lastIndexOf( '/' );
			int j = fullpath.lastIndexOf( '\\' );		
			String message = "getNameFromPath : "+fullpath+";  /: "+i+"; \\: "+j;
			// Whichever separator, '/' or '\', comes last wins. With neither present, i becomes 0.
			i = Math.max(i, j) + 1;
			
			j = fullpath.lastIndexOf('.');
			
			// "dir/file.txt" gives "file"; in "a.b/file" the dot comes before the name, so "file"
			// is returned whole. With no separator, "file.txt" becomes "file". ".hidden" is
			// returned unchanged, because a dot at index 0 is not stripped.
			if (i > 0)
			{
				if (j > i)
					fullpath = fullpath.substring( i, j);
				else
					fullpath = fullpath.substring( i );
			}
			else if (j > 0)
				fullpath = fullpath.substring( 0, j );
		
			return fullpath;
		}

		
		
}
