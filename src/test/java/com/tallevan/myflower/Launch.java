/*
 * A manual launcher rather than a check. With -Dlaunch set, it loads the class in this package
 * named before the first colon and fills string extras from the later parts. It then either drives
 * a WallpaperService through a scripted session, or brings up an activity, draws its window to a
 * PNG and prints its texts. Both paths print every activity the app started. The wallpaper path
 * reads engine state by field name through reflection, and a field that is not found reads as null
 * instead of failing. All output goes to stdout with a [launch] prefix.
 */
package com.tallevan.myflower;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs one entry point of the app as Android would, with Robolectric as the host.
 * <pre>mvn -q test -Dtest=Launch -Dlaunch=NAME[:EXTRA[:EXTRA]]</pre>
 * NAME is ActMain, WSettings, ActConfig (extra: menu id), ActListView (extras: mode, slot),
 * billing.ActPurchase (extra: item id) or LWService. An activity is brought to the resumed state,
 * its window is drawn to target/launch-NAME.png and the texts on screen are printed. LWService gets
 * an engine with a phone-size surface, is shown, runs some frames, gets a swipe, a tap, a double
 * tap and a tap on the hide button, is hidden and shown again; the app's log goes to the console. Without -Dlaunch nothing runs.
 * The entry points are reached by name, so this compiles before all of them do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    /** The string extras of each entry point, in the order they follow its name. */
    private static final String[][] EXTRAS = {
        {"ActConfig", "com.tallevan.myflower.MESSAGE_ACFG"},
        {"ActListView", "com.tallevan.myflower.MESSAGE_ALV1", "com.tallevan.myflower.MESSAGE_ALV2"},
        {"billing.ActPurchase", "com.tallevan.myflower.billing.ActPurchase.EXTRA_INTENT_PARAM"},
    };

    @Test
    public void launch() throws Exception {
        String spec = System.getProperty("launch", "");
        if (spec.isEmpty()) {
            return;
        }
        // Sends android.util.Log output to stdout, so the app's log lines show in the console.
        ShadowLog.stream = System.out;
        // A phone with OpenGL ES 2, which the manifest requires.
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        String[] parts = spec.split(":");
        // The package prefix lets a name such as billing.ActPurchase resolve into a subpackage; an
        // unknown name throws ClassNotFoundException.
        Class<?> cls = Class.forName(getClass().getPackage().getName() + "." + parts[0]);
        // Any Service takes the wallpaper path; asSubclass throws ClassCastException if it is not
        // a WallpaperService.
        if (Service.class.isAssignableFrom(cls)) {
            runWallpaper(cls.asSubclass(WallpaperService.class));
        } else {
            runActivity(cls.asSubclass(Activity.class), parts);
        }
    }

    private void runActivity(Class<? extends Activity> cls, String[] parts) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (String[] extras : EXTRAS) {
            // The loop stops at the first missing colon part, so later keys of that row stay
            // unset.
            for (int i = 1; i < extras.length && extras[0].equals(parts[0]) && i < parts.length; i++) {
                intent.putExtra(extras[i], parts[i]);
            }
        }
        say("start " + intent + " " + intent.getExtras());
        // setup runs the activity through create, start and resume and makes it visible;
        // idleMainLooper then runs any work it posted.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        showStarted();
        if (activity.isFinishing()) {
            say("finishing");
        }
        View root = activity.getWindow().getDecorView();
        // A dialog that is showing covers the activity, so its window is drawn instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            say("dialog on screen");
            root = dialog.getWindow().getDecorView();
        }
        // The size comes from the qualifiers w360dp-h640dp-xhdpi; at xhdpi density 2 that is 720
        // by 1280 pixels.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, width, root.getMeasuredHeight());
        // Math.max(1, …) keeps createBitmap from getting a zero height, which it rejects, when the
        // window measures empty.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The buildDir property replaces the default target directory.
        File png = new File(System.getProperty("buildDir", "target"), "launch-" + parts[0] + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        say("screen drawn to " + png.getAbsolutePath());
        say("texts on screen:");
        printTexts(root);
    }

    private void runWallpaper(Class<? extends WallpaperService> cls) throws Exception {
        WallpaperService service = Robolectric.setupService(cls);
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
        say("surface 1080 x 1920, visible");
        engine.onVisibilityChanged(true);
        run(engine, 1500);
        say("swipe to the right");
        long down = SystemClock.uptimeMillis();
        touch(engine, down, MotionEvent.ACTION_DOWN, 200, 1000);
        for (int x = 300; x <= 900; x += 100) {
            run(engine, 16);
            touch(engine, down, MotionEvent.ACTION_MOVE, x, 1000);
        }
        touch(engine, down, MotionEvent.ACTION_UP, 900, 1000);
        run(engine, 1500);
        say("tap");
        tap(engine, 540, 800);
        run(engine, 1000);
        say("double tap");
        tap(engine, 540, 1200);
        run(engine, 100);
        tap(engine, 540, 1200);
        run(engine, 500);
        // Reaches controller.scene.hideButton by reflection; a null state means there is no hide
        // button, so that step is skipped.
        Object button = field(field(field(engine, "controller"), "scene"), "hideButton");
        Object emitter = field(button, "state");
        if (emitter != null) {
            say("tap on the hide button");
            // The same conversion as in LWServiceTest: the button centre in -1 to 1 coordinates, y
            // flipped, scaled to 1080 by 1920.
            tap(engine, (0.5F * (Float) field(emitter, "centerX") + 0.5F) * 1080, (-0.5F * (Float) field(emitter, "centerY") + 0.5F) * 1920);
            run(engine, 500);
            say("icons shown: " + ((com.tallevan.myflower.particle.HideButton) button).isFinished());
        }
        say("hidden");
        engine.onVisibilityChanged(false);
        run(engine, 500);
        say("shown again");
        engine.onVisibilityChanged(true);
        run(engine, 500);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.onDestroy();
        say("destroyed");
    }

    /** Lets the host's clock and main thread move on for ms while the render thread draws. */
    private void run(WallpaperService.Engine engine, long ms) throws Exception {
        // run(engine, 48), for example, takes three 16 ms steps of looper time and real sleep.
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(16);
        }
        // Starts are printed before the scene stats, so each line follows the input that caused
        // it.
        showStarted();
        Object scene = field(field(engine, "controller"), "scene");
        // The trail is read from leafEmitter, or from sparks when leafEmitter is null; if both are
        // null the count prints as null.
        Object trail = field(scene, "leafEmitter") != null ? field(scene, "leafEmitter") : field(scene, "sparks");
        say("frames drawn: " + field(scene, "frameCount") + ", camera phase: " + field(field(scene, "flowerScene"), "phase")
                + ", trail particles: " + field(trail, "liveCount"));
    }

    private void tap(WallpaperService.Engine engine, float x, float y) throws Exception {
        long down = SystemClock.uptimeMillis();
        touch(engine, down, MotionEvent.ACTION_DOWN, x, y);
        run(engine, 48);
        touch(engine, down, MotionEvent.ACTION_UP, x, y);
    }

    private void touch(WallpaperService.Engine engine, long down, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        engine.onTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Looks for a declared field of that name in the class and then each superclass. A null owner
     * or a name found nowhere gives null, so chained lookups over a missing object also give null.
     */
    private static Object field(Object owner, String name) throws Exception {
        if (owner == null) {
            return null;
        }
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // Declared further up.
            }
        }
        return null;
    }

    private void showStarted() {
        Intent started;
        // Each call removes the intent it returns, so this loop drains the queue and prints every
        // start once.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            say("started activity: " + started);
        }
    }

    private void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // TextView subclasses such as Button are printed too, under their simple class name; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            say("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void say(String line) {
        System.out.println("[launch] " + line);
    }
}
