package com.google.android.gms.common.lifecycle;

/**
 * Callback interface with start and stop notifications for lifecycle-aware objects.
 */
public interface LifecycleListener {  
    void onStart();  
  
    void onStop();  
}
