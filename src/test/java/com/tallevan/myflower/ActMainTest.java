/*
 * Checks the two ways ActMain can start. When the live-wallpaper picker resolves, the picker is
 * started on LWService and the activity finishes. When activity checking leaves the picker
 * unresolvable, the activity stays open, shows a toast and offers a button that starts WSettings.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActMainTest {

	@Test
	public void opensThePickerOnTheWallpaperServiceAndCloses() {
		ActMain activity = Robolectric.buildActivity(ActMain.class).setup().get();
		// getNextStartedActivity returns the first intent the activity started and removes it, so
		// the picker must be the first start.
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.getAction());
		ComponentName service = picker.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
		assertEquals(new ComponentName(activity, LWService.class), service);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutAPickerItStaysOpenAndItsButtonOpensTheSettings() {
		// With checkActivities on, an intent that no installed activity handles is not recorded as
		// started, which stands in for a device without a picker.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ActMain activity = Robolectric.buildActivity(ActMain.class).setup().get();
		assertFalse(activity.isFinishing());
		assertEquals("WALLPAPER PICKER not found. Try to install alternative launcher app.", ShadowToast.getTextOfLatestToast());
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The button is looked up by position, as the second child of the first view under the
		// content frame, so reordering that layout breaks this lookup.
		Button settings = (Button) ((LinearLayout) content.getChildAt(0)).getChildAt(1);
		settings.performClick();
		assertEquals(WSettings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
