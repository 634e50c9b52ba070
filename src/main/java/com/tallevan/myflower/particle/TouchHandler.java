/*
 * Keeps the gesture state of one pointer for SceneRenderer. onTouch turns down, move and up events
 * into position, displacement, path length, press duration and tap or double-tap flags, timed with
 * host.engine.now. tapped and doubleTapped are only ever set here, so whoever reads them must
 * reset them. dispatchNodeHit maps the first visible scene node to a helper action by name.
 */
package com.tallevan.myflower.particle;

import android.util.Log;
import android.view.MotionEvent;

import com.dalmeren.math.Vector3;
import com.app.render.SceneNode;
import com.tallevan.myflower.AppConfig;
import com.tallevan.myflower.FlowerScene;
import com.tallevan.myflower.SceneBuilder;
import com.tallevan.myflower.SceneRenderer;

public final class TouchHandler {

	/**
	 * pathX/pathY add up absolute movement since the last press; totalDx/totalDy add signed
	 * movement and are not reset on press.
	 */
	public float touchX, touchY;
	public float downX, pathX, totalDx;
	float downY;
	public float pathY, totalDy;
	
	public boolean pressed = false;
	public boolean tapped = false;
	public boolean doubleTapped = false;
	float lastX, lastY;
	long downTime;
	public long tapDuration = 0;
	/**
	 * Start values far in the past and off screen keep the first tap from pairing as a double tap,
	 * as long as engine time is not negative.
	 */
	public long lastTapTime = -10000;
	float lastTapX = -1000;
	float lastTapY = -1000;
	
	public Vector3 momentum = new Vector3();
	
	public SceneRenderer host;
	public FlowerScene hostModel;
	
	public TouchHandler(SceneRenderer host) {
		this.host = host;
		this.hostModel = this.host.flowerScene;
	}
	
	float offsetX = 0, offsetY = 0;
	
	public final void dispatchNodeHit() {
		int hits = host.sceneGraph.visibleNodes.size();
		Log.e("Touch", "hits = " + hits);
		if (hits > 0) {
			for (int i = 0; i < hits; ++i) {
				Log.e("Touch", "Node " + i + " : " + ((SceneNode) host.sceneGraph.visibleNodes.get(i)).name);
			}
			
			// The action runs only when the launcher setting and the overlay are both on and, in
			// scene 0, the hide button has finished; then performAction(1, i) fires for each
			// helper name that matches the first node, ignoring case.
			boolean touchIsAllowed = AppConfig.getSettings().launcherOn && host.overlayEnabled;
			if (host.sceneId == 0 && !host.hideButton.isFinished()) {
				touchIsAllowed = false;
			}
			if (touchIsAllowed) {
				String name = ((SceneNode) host.sceneGraph.visibleNodes.get(0)).name;
				for (int i = 0; i < SceneBuilder.helperNames.length; ++i) {
					if (name.equalsIgnoreCase(SceneBuilder.helperNames[i])) {
						host.performAction(1, i);
					}
				}
			}
		}
	}
	
	final float friction = 0.002f;
	
	public final void onTouch(final int action, final float x, final float y) {
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				downX = x; downY = y;
				touchX = x; touchY = y;
				pathY = 0; pathX = 0;
				pressed = true;
				downTime = host.engine.now;
				break;
			case MotionEvent.ACTION_MOVE:
				touchX = x; touchY = y;
				// Deltas are taken against the previous event: moving from 100 to 130 and then to
				// 110 gives totalDx 10 and pathX 50.
				float dx = touchX - lastX;
				float dy = touchY - lastY;
				totalDx += dx;
				totalDy += dy;
				pathX += Math.abs(dx);
				pathY += Math.abs(dy);
				pressed = true;
				break;
			case MotionEvent.ACTION_UP:
				touchX = x; touchY = y;
				pressed = false; tapped = true;
				tapDuration = host.engine.now - downTime;
				// Durations that are negative or above 100000 are zeroed.
				if (tapDuration < 0 || tapDuration > 100000) tapDuration = 0;
				// a second tap shortly after and close to the previous one counts as a double tap
				long sinceLastTap = host.engine.now - lastTapTime;
				// Example: taps 200 time units and 30 units apart (900 squared) count as a double
				// tap.
				if (sinceLastTap > 50 && sinceLastTap < 300) {
					float distanceSqr = (x - lastTapX) * (x - lastTapX) + (y - lastTapY) * (y - lastTapY);
					// distanceSqr is a squared distance, so 1200 allows about 34.6 units between the two
					// taps.
					if (distanceSqr < 1200) {
						Log.e("Touch", "!!!DOUBLE TOUCH!!!");
						if (AppConfig.getSettings().doubleTapPrefs)
							doubleTapped = true;
					}
				}
				lastTapTime = host.engine.now;
				lastTapX = x;
				lastTapY = y;
				break;
		}
		lastX = x;
		lastY = y;
	}

}
