/*
 * Checks the AdView banner on the ActConfig preview panel with no ad service behind it. The banner
 * row has a set height and a black background, and the banner is gone once item 1 is bought from
 * PaidStore. Pausing and destroying the activity reach the ad manager. start builds the activity
 * with a GL configuration and a menu extra, and openPanel measures and lays out its window 720
 * pixels wide so views report real sizes. Each test first clears AppConfig.instance so it does not
 * run on settings left by an earlier test.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.AdManager;
import com.tallevan.myflower.billing.PaidStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The banner row of the preview panels, with no ad service behind it. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

    /**
     * Searches the view tree depth first in child order and returns the first AdView it meets, or
     * null when the tree has none.
     */
    private static AdView banner(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = banner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Counts what the banner hands on to its ad manager. */
    @Implements(AdManager.class)
    public static class CountingAdManager {
        /**
         * These counters are static, so they count calls across every AdManager instance; only the
         * test that installs this shadow reads them.
         */
        static int paused;
        static int destroyed;

        @Implementation
        protected void pause() {
            paused++;
        }

        @Implementation
        protected void destroy() {
            destroyed++;
        }
    }

    private static ActivityController<ActConfig> start() {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // This configuration is installed on the ActivityManager shadow, so
        // getDeviceConfigurationInfo returns this GL ES version to the activity.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // "25" is passed as the menu id extra, the same extra Launch fills for ActConfig.
        Intent intent = new Intent(app, ActConfig.class).putExtra("com.tallevan.myflower.MESSAGE_ACFG", "25");
        return Robolectric.buildActivity(ActConfig.class, intent).setup();
    }

    private static View openPanel() {
        View root = start().get().getWindow().getDecorView();
        // The width is exactly 720 and the height at most 1280, so the panel wraps its content.
        // layout then gives every view the height that getHeight reports below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 720, root.getMeasuredHeight());
        return root;
    }

    @Test
    public void panelShowsAnEmptyBannerRowUntilTheAdFreeItemIsOwned() {
        AppConfig.instance = null;
        AdView ad = banner(openPanel());
        assertNotNull(ad);
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // The banner is 50 dp high; at density 2, for example, Math.round gives 100 pixels.
        assertEquals(Math.round(50 * density), ad.getHeight());
        View row = (View) ad.getParent();
        assertEquals(Color.BLACK, ((ColorDrawable) row.getBackground()).getColor());

        // Once item 1 is bought, a newly opened panel contains no AdView at all, not merely a
        // hidden one.
        new PaidStore().buy(1);
        assertNull(banner(openPanel()));
    }

    @Test
    @Config(shadows = CountingAdManager.class)
    public void leavingThePanelPausesTheBannerAndClosingItDestroysIt() {
        AppConfig.instance = null;
        ActivityController<ActConfig> panel = start();
        // pause alone must reach AdManager.pause once and must not destroy the banner; only stop
        // followed by destroy does that.
        panel.pause();
        assertEquals(1, CountingAdManager.paused);
        assertEquals(0, CountingAdManager.destroyed);
        panel.stop().destroy();
        assertEquals(1, CountingAdManager.destroyed);
    }
}
