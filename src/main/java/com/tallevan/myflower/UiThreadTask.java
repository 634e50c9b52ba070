/*
 * Runnable that passes its two ints to the owner's activity.handleRenderCall, letting
 * SceneRenderer.performAction run work on the UI thread.
 */
package com.tallevan.myflower;

final class UiThreadTask implements Runnable {
   private final int firstArg;
   final SceneRenderer owner;
   private final int secondArg;

   UiThreadTask(SceneRenderer owner, int firstArg, int secondArg) {
      this.owner = owner;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
   }

   @Override
   public final void run() {
      this.owner.activity.handleRenderCall(this.firstArg, this.secondArg);
   }
}
