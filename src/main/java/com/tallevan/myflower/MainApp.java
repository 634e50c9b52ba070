package com.tallevan.myflower;

import android.app.Application;

/**
 * The application object (manifest android:name). LensFlare reads invertFlare through getInstance().
 */
public final class MainApp extends Application {
   static MainApp instance;
   /** Moves the lens flare to the opposite side of the tilt (LensFlare.render). */
   public boolean invertFlare = false;

   public static MainApp getInstance() {
      return instance;
   }

   @Override
   public void onCreate() {
      super.onCreate();
      instance = this;
   }
}
