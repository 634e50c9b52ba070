/*
 * Logs the elapsed time of an operation and logs free heap memory before a garbage-collection
 * request. When logDeltaTime is passed -1, it measures from the static startTime, which must then
 * hold a System.nanoTime() value.
 */
package com.telrezo.tools;

import android.util.Log;

/**
 * A profiling tool for measuring the start and end times of an operation
 */
public final class Profiler
{
    public static long startTime;

    public static long logDeltaTime( long startTime, String operationString ){
    	long elapsedTime = 0;

    	if ( startTime == -1 ){
    		elapsedTime = System.nanoTime() - Profiler.startTime;
    	}else {
    		elapsedTime = System.nanoTime() - startTime;
    	}

        // Splits nanoseconds into whole milliseconds and leftover nanoseconds, so 2,500,000 ns
        // logs as " = 2, 500000".
        String timeString = " = " + elapsedTime/1000000 + ", " + elapsedTime%1000000;
        if(operationString != null ){
        	final String logOut = ">>> DELTA TIME: "+ operationString + timeString + " <<<";
        	Log.d("Profiler", logOut);
        }else {
        	final String logOut = ">>> DELTA TIME: "+ timeString + " <<<";
        	Log.d("Profiler", logOut);
        }

    	return elapsedTime;
    }
	
	public static void collectGarbage(){
		final String prevFreeSpace = "SUGGEST GC!!! - free mem: " + Runtime.getRuntime().freeMemory();
    	
    	Log.d("Profiler", prevFreeSpace);
    	Runtime.getRuntime().gc();
    	
    	final String afterFreeSpace = "AFTER GC -  free mem: " + Runtime.getRuntime().freeMemory();
	}
}
