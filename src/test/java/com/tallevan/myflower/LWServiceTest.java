/*
 * Drives the real wallpaper engine from LWService under Robolectric. Each test creates the service
 * and the engine, takes the engine's scene renderer and the AppConfig settings, may change
 * settings, then calls show for a 1080 by 1920 visible surface. The render thread draws on its
 * own. frames and run step the main looper and the clock in 16 ms steps, and frames waits on
 * scene.frameCount, so asserts read scene state only after a frame drawn after the last input.
 * Touches go to onTouchEvent as MotionEvents. tearDown hides the engine, destroys its surface,
 * then destroys the engine and the service.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.app.render.NodeAnim;
import com.app.render.SceneNode;
import com.dalmeren.math.Frustum;
import com.dalmeren.math.Vector3;
import com.renroza.GlProgram;
import com.tallevan.myflower.billing.PaidStore;
import com.tallevan.myflower.particle.HideButtonState;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The wallpaper as Android runs it: LWService makes the engine, which gets a phone-size surface and
 * is shown; its render thread draws the frames while the clock moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class LWServiceTest {
    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;

    LWService service;
    WallpaperEngine engine;
    SurfaceHolder holder;
    SceneRenderer scene;
    PresetState settings;

    @Before
    public void setUp() {
        // Cleared so that getSettings loads fresh settings instead of those a previous test
        // changed.
        AppConfig.instance = null;
        service = Robolectric.setupService(LWService.class);
        engine = (WallpaperEngine) service.onCreateEngine();
        scene = engine.controller.scene;
        // This is the live PresetState; tests write to it before show so the first frames are
        // drawn with those values.
        settings = AppConfig.getSettings();
        holder = engine.getSurfaceHolder();
    }

    @After
    public void tearDown() {
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.onDestroy();
    }

    /** Moves the clock and the main thread on by ms; the render thread draws when it may. */
    private void run(long ms) {
        // Steps are 16 ms: run(300), for example, takes 19 steps (t = 0, 16, … 288), about 304 ms
        // of looper time and of real sleep.
        for (long t = 0; t < ms; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            sleep(16);
        }
    }

    /** Draws count frames: each step moves the clock on by 16 ms and waits for a frame drawn after it. */
    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // The count is read after the clock moves, so only a frame finished later than that
            // counts.
            int drawn = scene.frameCount;
            // Waits at most 5000 tries of 2 ms, about 10 seconds, before failing with "no frame
            // drawn".
            for (int wait = 0; wait < 5000 && scene.frameCount == drawn; wait++) {
                sleep(2);
            }
            assertTrue("no frame drawn", scene.frameCount > drawn);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void touch(long down, int action, float x, float y) {
        // Every event of one gesture shares the same down time; the event time is the current
        // uptime and the metaState is 0.
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        engine.onTouchEvent(ev);
        ev.recycle();
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        // One frame between press and release, and two after, so the press and the release are
        // handled in different frames.
        frames(1);
        touch(down, MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /** Gives the engine a phone-size surface and shows it. */
    private void show() {
        // The calls come in the order Android makes them: create, surface created, size, then
        // visible. frames(3) returns only after three frames have been drawn.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        frames(3);
    }

    @Test
    public void drawsFramesOfTheChosenFlower() {
        // Item 2 is bought before flower 1 is chosen; lastFlowerIndex then shows which flower the
        // scene actually drew.
        new PaidStore().buy(2);
        AppConfig.setFlowerIndex(1);
        show();
        assertEquals(1, scene.lastFlowerIndex);
        assertFalse(scene.sceneBuilder.flowerNodesA.isEmpty());
        assertFalse(scene.sceneBuilder.bgNodes.isEmpty());
    }

    @Test
    public void shadowAndWindRowsRebuildTheFlowerShaders() throws Exception {
        show();
        WSettings screen = Robolectric.buildActivity(WSettings.class).setup().get();
        // defines is a private GlProgram field, read by reflection to see which words the flower
        // program was built with.
        Field defines = GlProgram.class.getDeclaredField("defines");
        defines.setAccessible(true);
        String[] keys = {"keyShadowOn", "keyWindOn"};
        // Each click toggles its row from the state left by the previous click, so the expected
        // strings depend on the order of keys.
        String[] built = {"SHADOW WIND ", "SHADOW "};
        for (int i = 0; i < 2; i++) {
            screen.findPreference(keys[i]).performClick(screen.getPreferenceScreen());
            // idle runs the preference change on the main looper; frames then waits until a frame
            // with the rebuilt program has been drawn.
            shadowOf(Looper.getMainLooper()).idle();
            frames(2);
            assertEquals(built[i], defines.get(scene.flowerRenderer.materials[8].program));
        }
    }

    @Test
    public void stopsDrawingWhenHiddenAndGoesOnWhenShown() {
        show();
        engine.onVisibilityChanged(false);
        int drawn = scene.frameCount;
        // While hidden, 300 ms of run must leave frameCount unchanged; frames(2) after showing
        // again fails unless drawing resumes.
        run(300);
        assertEquals(drawn, scene.frameCount);
        engine.onVisibilityChanged(true);
        frames(2);
    }

    @Test
    public void swipeTurnsTheCamera() {
        settings.cameraMode = 0;
        show();
        int step = scene.flowerScene.targetStep;
        // values[3] of the model matrix is kept as the camera's x; it must move by more than 1
        // after the swipe.
        float cameraX = scene.flowerScene.bodyTransform.modelMatrix.values[3];
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 200, 1000);
        // A rightward swipe from x 200 to 900 in steps of 100, with a frame drawn before each
        // move.
        for (int x = 300; x <= 900; x += 100) {
            frames(1);
            touch(down, MotionEvent.ACTION_MOVE, x, 1000);
        }
        touch(down, MotionEvent.ACTION_UP, 900, 1000);
        // 45 frames advance the clock by about 720 ms before the result is read.
        frames(45);
        assertEquals(step - 1, scene.flowerScene.targetStep);
        // A rightward swipe lowers targetStep by one, and phase follows it in quarters, wrapped
        // into [0, 1). Because Java's % keeps the sign, step 0 gives -1 % 4 = -1, then -0.25 + 1 =
        // 0.75, and % 1 leaves 0.75. Step 2 gives 0.25 + 1 = 1.25, which wraps to 0.25.
        assertEquals(((step - 1) % 4 * 0.25F + 1.0F) % 1.0F, scene.flowerScene.phase, 1e-4F);
        assertTrue(Math.abs(scene.flowerScene.bodyTransform.modelMatrix.values[3] - cameraX) > 1.0F);
    }

    @Test
    public void touchLeavesATrail() {
        settings.touchEffectOn = true;
        // Effect 0 is the one whose particles this test reads from leafEmitter.
        settings.touchEffectIndex = 0;
        show();
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 300, 600);
        frames(2);
        touch(down, MotionEvent.ACTION_MOVE, 500, 800);
        frames(3);
        assertNotNull(scene.leafEmitter);
        assertTrue(scene.leafEmitter.liveCount > 0);
        touch(down, MotionEvent.ACTION_UP, 500, 800);
    }

    @Test
    public void doubleTapOpensTheSettings() {
        settings.doubleTapPrefs = true;
        show();
        tap(540, 1200);
        // Two taps four frames apart must count as a double tap; the resulting start is recorded
        // on the application, not on an activity.
        frames(4);
        tap(540, 1200);
        frames(1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(WSettings.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Where a world point shows on the screen: the line from the eye to it crosses the near
     * rectangle of the camera's frustum (corners 1 to 4), read the way computePickRay reads it.
     */
    private float[] onScreen(float[] p) throws Exception {
        Field field = Frustum.class.getDeclaredField("corners");
        field.setAccessible(true);
        Vector3[] c = (Vector3[]) field.get(scene.flowerScene.bodyTransform.frustum);
        // Corner 0 is used as the eye, and corners 1, 2 and 4 span the near rectangle.
        float[] eye = {c[0].x, c[0].y, c[0].z};
        float[] a = {c[2].x - c[1].x, c[2].y - c[1].y, c[2].z - c[1].z};
        float[] b = {c[4].x - c[1].x, c[4].y - c[1].y, c[4].z - c[1].z};
        // n, the cross product of the two rectangle edges, is the normal of the near plane.
        float[] n = {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
        float[] d = {p[0] - eye[0], p[1] - eye[1], p[2] - eye[2]};
        // t places eye + t·d on the plane through corner 1; d·n is zero when the point lies in a
        // direction parallel to the plane.
        float t = ((c[1].x - eye[0]) * n[0] + (c[1].y - eye[1]) * n[1] + (c[1].z - eye[2]) * n[2])
                / (d[0] * n[0] + d[1] * n[1] + d[2] * n[2]);
        float[] q = {eye[0] + t * d[0] - c[1].x, eye[1] + t * d[1] - c[1].y, eye[2] + t * d[2] - c[1].z};
        // u and v are the crossing point's positions along edges a and b as fractions of their
        // lengths.
        float u = (q[0] * a[0] + q[1] * a[1] + q[2] * a[2]) / (a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
        float v = (q[0] * b[0] + q[1] * b[1] + q[2] * b[2]) / (b[0] * b[0] + b[1] * b[1] + b[2] * b[2]);
        // Screen y grows downward, so v is flipped: u 0.5 and v 0.25, for example, give (540,
        // 1440).
        return new float[] {u * WIDTH, (1.0F - v) * HEIGHT};
    }

    @Test
    public void tapOnALauncherIconStartsThatApp() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        settings.launcherOn = true;
        // Slot 2 holds this app's own package, so the start caused by the tap can be checked in
        // the package.
        settings.names[2] = app;
        show();
        SceneNode icon = (SceneNode) scene.sceneBuilder.iconNodes.get(2);
        assertTrue(icon.isVisible());
        float[] m = icon.worldMatrix.values;
        // Indices 3, 7 and 11 of the world matrix are read as the icon's position in the world.
        float[] xy = onScreen(new float[] {m[3], m[7], m[11]});
        tap(xy[0], xy[1]);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(app, started.getComponent().getPackageName());
        assertEquals(ActMain.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void hideButtonHidesTheIcons() {
        settings.launcherOn = true;
        settings.launcherHide = true;
        settings.launcherAnim = false;
        // Slot 0 is given this app's package so that at least one icon is shown; launcherAnim is
        // off.
        settings.names[0] = RuntimeEnvironment.getApplication().getPackageName();
        show();
        HideButtonState button = scene.hideButton.state;
        assertNotNull(button);
        assertTrue(scene.hideButton.isFinished());
        // Converts the button centre from coordinates running from -1 to 1, with y pointing up, to
        // pixels: a centre of (0.8, -0.9), for example, gives x 0.9·1080 = 972 and y 0.95·1920 =
        // 1824.
        tap((0.5F * button.centerX + 0.5F) * WIDTH, (-0.5F * button.centerY + 0.5F) * HEIGHT);
        // The button counts as finished before the tap and as not finished after it.
        assertFalse(scene.hideButton.isFinished());
        boolean anyIcon = false;
        for (Object node : scene.sceneBuilder.iconNodes) {
            NodeAnim anim = ((SceneNode) node).getAttachment();
            // Only visible icons that have an animation attached are checked; anyIcon keeps the
            // loop from passing when no icon qualifies.
            if (((SceneNode) node).isVisible() && anim != null) {
                anyIcon = true;
                assertFalse(anim.forward);
                assertEquals(0.0F, anim.progress, 0.0F);
            }
        }
        assertTrue(anyIcon);
    }
}
