/*
 * Drives ActConfig, the preview and settings panel activity, under Robolectric, mostly one test
 * per panel chosen by the menu id in the launch intent. Each test resets the AppConfig singleton
 * and fakes an OpenGL ES 2 device. It then clicks panel buttons, picks rows in the dialogs those
 * clicks open, and checks the PresetState, the labels and the myflower_settings values written on
 * OK. Dialogs and background results reach the test only after the main looper is idled, so every
 * helper that shows or picks something idles it. Two tests call the PreviewRenderer callbacks
 * directly to draw frames without a real GL surface.
 */
package com.tallevan.myflower;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.render.SceneNode;
import com.tallevan.myflower.billing.ActPurchase;
import com.tallevan.myflower.particle.ClockFace;

import java.util.ArrayList;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of the preview panels, each started as ActConfig with its menu id. */
@RunWith(RobolectricTestRunner.class)
public class ActConfigTest {

    /** A fresh settings instance on a device with OpenGL ES 2, which the manifest requires. */
    static void freshDevice() {
        // Dropping the shared instance keeps settings changed by an earlier test, or by an earlier
        // open in the same test, out of the next activity.
        AppConfig.instance = null;
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 encodes major version 2, minor 0, with the major in the upper 16 bits;
        // ActivityManager reports it through getDeviceConfigurationInfo.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    static ActConfig open(int menuId) {
        // The menu id travels as a string extra; setup() takes the activity through create, start
        // and resume, so its panel is built before the test touches it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActConfig.class)
                .putExtra("com.tallevan.myflower.MESSAGE_ACFG", String.valueOf(menuId));
        return Robolectric.buildActivity(ActConfig.class, intent).setup().get();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("myflower_settings", Context.MODE_PRIVATE);
    }

    /** Lets the fragment manager show the dialog and returns it. */
    static Dialog shownDialog() {
        // Dialog fragments are shown by a transaction posted to the main looper, so nothing is
        // visible until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    /** Picks a row of a plain list dialog. */
    static void pick(int row) {
        // clickOnItem acts as a tap on the given row; the idle lets any work the click posts run
        // before the test reads state.
        shadowOf((AlertDialog) shownDialog()).clickOnItem(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a row of a dlg_list_main dialog. */
    static void pickInList(Dialog d, int row) {
        ListView list = d.findViewById(R.id.listView);
        // performItemClick calls the list's item click listener directly; the view is null, so
        // only the position and id carry the choice.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, in real time and at most 10 s, for the app list that AppListLoader fills in the background. */
    static ListView loadedList(Dialog d) {
        ListView list = d.findViewById(R.id.listView);
        // AppListLoader works on another thread, so the loop sleeps in real time, 10 ms per turn
        // for at most 1000 turns, and idles the looper each turn so the loaded result can be
        // delivered; the list is returned even if no adapter arrived.
        for (int i = 0; i < 1000 && list.getAdapter() == null; i++) {
            LockSupport.parkNanos(10_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static String purchaseId(ActConfig a) {
        // getNextStartedActivity removes the intent it returns, so each call after a Buy click
        // sees that click's own purchase intent.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ActPurchase.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("com.tallevan.myflower.billing.ActPurchase.EXTRA_INTENT_PARAM");
    }

    static void press(int button) {
        ((AlertDialog) shownDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        freshDevice();
    }

    @Test
    public void mainPanelStepsPreviewAndThemesAndOpensColours() {
        ActConfig a = open(10);
        SettingsPanelBuilder b = a.panelBuilder;
        String[] themes = a.getResources().getStringArray(R.array.dlg_profiles_01);
        assertNotNull(a.previewRenderer);

        // From fresh settings one right step reaches 0.25 and two left steps end at 0.75, so the
        // two buttons move the brightness opposite ways.
        b.rightButton.performClick();
        assertEquals(0.25f, AppConfig.instance.brightness, 0f);
        b.leftButton.performClick();
        b.leftButton.performClick();
        assertEquals(0.75f, AppConfig.instance.brightness, 0f);

        // A leftward swipe steps to the next theme, a rightward one back; 0 wraps to 9.
        long t = SystemClock.uptimeMillis();
        // The three events cover 400 px leftward with 10 px of vertical drift in 40 ms, which the
        // detector reads as a fast horizontal fling.
        a.gestureDetector.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        a.gestureDetector.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 505, 0));
        a.gestureDetector.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 510, 0));
        // Index 1 shows that the fling moved one step from the fresh value 0, and the top label
        // follows the new theme.
        assertEquals(1, AppConfig.getSettings().presetCol[0]);
        assertEquals(themes[1], text(b.topInfoView1));
        b.switchTheme(false);
        b.switchTheme(false);
        assertEquals(9, AppConfig.getSettings().presetCol[0]);

        // The second menu button opens a plain list of the themes; picking row 3 sets the index
        // and the label directly.
        b.menuButtons[1].performClick();
        pick(3);
        assertEquals(3, AppConfig.getSettings().presetCol[0]);
        assertEquals(themes[3], text(b.topInfoView1));

        // The first menu button swaps in the theme colour panel (menu id 20) within the same
        // activity; OK there returns to the main panel instead of finishing, and stores the chosen
        // theme index.
        b.menuButtons[0].performClick();
        assertEquals(20, a.menuId);
        b.okButton.performClick();
        assertEquals(10, a.menuId);
        assertFalse(a.isFinishing());
        assertEquals(3, prefs().getInt("keyThemeI0", -1));
    }

    @Test
    public void previewSceneDrawsUnderThePanelAndThenHidesTheSpinner() {
        ActConfig a = open(41);
        // The GL view is the first child of the root layout and the panel the second, so the panel
        // is drawn over the scene.
        assertSame(a.glView, a.rootLayout.getChildAt(0));
        assertSame(a.currentView, a.rootLayout.getChildAt(1));
        assertEquals(View.VISIBLE, a.panelBuilder.progressBar.getVisibility());

        PreviewRenderer r = a.previewRenderer;
        // The renderer callbacks run on the test thread with null GL objects and a 480 x 800
        // surface; a handful of frames are drawn before the spinner is checked.
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 480, 800);
        for (int i = 0; i < 8; i++) {
            r.onDrawFrame(null);
        }
        // The spinner is checked only after idling the main looper, where any UI change the
        // renderer posts gets to run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, a.panelBuilder.progressBar.getVisibility());
    }

    @Test
    public void themeColoursPanelEditsThePaletteAndOkSavesIt() {
        ActConfig a = open(20);
        SettingsPanelBuilder b = a.panelBuilder;
        PresetState s = AppConfig.getSettings();

        // Icon 3 opens the theme list, where row 4 selects theme 4 for editing.
        b.iconButtons[3].performClick();
        pick(4);
        assertEquals(4, s.presetCol[0]);

        // The colouring dialog: a checkbox and five radios, handled by ActConfig.onClick.
        b.iconButtons[0].performClick();
        Dialog d = shownDialog();
        CheckBox check = d.findViewById(R.id.dlg_coloring_check1);
        // The click flips the box whatever its start state, so the assertion ties coloringOn to
        // the new state: 1 when checked, 0 when not.
        check.performClick();
        assertEquals(check.isChecked() ? 1 : 0, s.editor.coloringOn);
        ((RadioButton) d.findViewById(R.id.dlg_coloring_radio3)).performClick();
        assertEquals(2, s.editor.coloringMode);
        d.dismiss();

        // Three colour slots with their swatches and the colour picker.
        b.iconButtons[1].performClick();
        // Checking slot 2 selects which of the three colours the sliders edit.
        b.colorSlotPanel.check(2, true);
        assertEquals(2, b.selectedSlot);
        // The test reads page 0 when colouring is on and the panel's current page otherwise.
        int page = s.editor.coloringOn == 1 ? 0 : b.pageIndex;
        int before = s.getPaletteColor(page, 2).toArgb();
        // The slider moves to the far side of its current value (0.1 if above 0.5, else 0.9), so
        // the colour is sure to change; setAndNotifyPicker passes the change on to the picker and
        // the palette.
        b.slotGrid.sliders[0].setAndNotifyPicker(b.slotGrid.sliders[0].get() > 0.5f ? 0.1f : 0.9f);
        int after = s.getPaletteColor(page, 2).toArgb();
        assertNotEquals(before, after);
        // The swatch must show the palette colour with alpha forced to 0xFF, so a palette value of
        // 0x80336699 would appear as 0xFF336699.
        assertEquals(after | 0xFF000000, ((android.graphics.drawable.ColorDrawable) b.colorSwatches[2].getBackground()).getColor());

        b.rightButton.performClick();
        // Right steps the page label from the first of four pages to the second.
        assertEquals("2 / 4", text(b.topInfoView2));

        b.iconButtons[2].performClick();
        // Icon 2 shows the mix slider; setting it to 0.3 with the flag true must carry the same
        // value into mixRatio.
        b.sliderPrimary.setValueInternal(0.3f, true);
        assertEquals(0.3f, s.editor.mixRatio, 0f);

        b.okButton.performClick();
        assertEquals(10, a.menuId);
        assertEquals(4, prefs().getInt("keyThemeI0", -1));
        // The edited preset string for theme 4 is stored under keyThemeS04 and must differ from
        // the built-in presetTable entry, which shows the palette edit reached storage.
        String saved = prefs().getString("keyThemeS04", null);
        assertEquals(s.presets[0][4], saved);
        assertNotEquals(PresetState.presetTable[0][4], saved);
    }

    /** With the check box off, Mode 2 draws the parts that carry a set with set 1, Mode 1 with set 0, Mode 5 with their own. */
    @Test
    public void colouringModesPickTheColourSetOfThePartsThatCarryOne() {
        ActConfig a = open(20);
        PreviewRenderer r = a.previewRenderer;
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 480, 800);
        // Frames are drawn first so the scene graph holds the FLW_ parts collected below.
        for (int f = 0; f < 8; f++) r.onDrawFrame(null);
        PresetState s = AppConfig.getSettings();
        // Radios 2, 1 and 5 pair with sets 1, 0 and -1 at the same positions; -1 means each part
        // uses its own selectedIndex.
        int[] radios = {R.id.dlg_coloring_radio2, R.id.dlg_coloring_radio1, R.id.dlg_coloring_radio5};
        int[] sets = {1, 0, -1};
        for (int i = 0; i < 3; i++) {
            a.panelBuilder.iconButtons[0].performClick();
            Dialog d = shownDialog();
            CheckBox check = d.findViewById(R.id.dlg_coloring_check1);
            // The box is turned off if it was on, since the modes under test are checked with it
            // off.
            if (check.isChecked()) check.performClick();
            d.findViewById(radios[i]).performClick();
            press(AlertDialog.BUTTON_POSITIVE);
            // A part that the frame culls keeps the -1 put here.
            ArrayList parts = new ArrayList();
            r.frameRenderer.sceneGraph.collectByPrefix(parts, "FLW_");
            // Setting the first channel to -1 marks each part, so after one frame only parts the
            // renderer actually coloured hold a real value again.
            for (Object node : parts) ((FlowerModel) ((SceneNode) node).getMaterial()).colorA[0] = -1;
            r.onDrawFrame(null);
            int drawn = 0;
            for (Object node : parts) {
                FlowerModel m = (FlowerModel) ((SceneNode) node).getMaterial();
                // Parts with a negative selectedIndex carry no colour set and are skipped.
                if (m.colorA[0] != -1 && m.selectedIndex >= 0) {
                    // Colour slot 1 of the expected set is compared exactly, with a delta of 0.
                    assertArrayEquals(s.getPaletteColor(sets[i] < 0 ? m.selectedIndex : sets[i], 1).rgba, m.colorA, 0f);
                    drawn++;
                }
            }
            // More than one matching part must be seen, so the check cannot pass on an empty or
            // single-part scene.
            assertTrue(drawn > 1);
        }
    }

    @Test
    public void butterflyPanelPicksTypeListsShapeAndSize() {
        ActConfig a = open(25);
        SettingsPanelBuilder b = a.panelBuilder;
        PresetState s = AppConfig.getSettings();

        // Selecting type 1 in the butterfly panel sets countU; the icon buttons then edit fields
        // that depend on the type.
        b.butterflyPanel.check(1, true);
        assertEquals(1, s.countU);
        b.iconButtons[1].performClick();
        pickInList(shownDialog(), 5);
        assertEquals(5, s.countW);
        // Right steps the flag from the listed 5 to 6.
        b.rightButton.performClick();
        assertEquals(6, s.countW);
        // Icon 3 sets countX while type 1 is selected; after the switch to type 0 below, the same
        // button sets countV.
        b.iconButtons[3].performClick();
        pickInList(shownDialog(), 2);
        assertEquals(2, s.countX);
        b.iconButtons[0].performClick();
        pickInList(shownDialog(), 1);
        assertEquals(1, s.lineWidth);

        // Flag 6 is locked: OK is off and Buy sends its item id.
        assertFalse(b.okButton.isEnabled());
        b.buyButton.performClick();
        assertEquals("35", purchaseId(a));

        b.butterflyPanel.check(0, true);
        b.iconButtons[3].performClick();
        pickInList(shownDialog(), 0);
        assertEquals(0, s.countV);
        // After the switch to type 0 and shape 0, OK is enabled again.
        assertTrue(b.okButton.isEnabled());
        b.okButton.performClick();
        // OK stores the type, the shape picked under type 1 (countX) and the size from lineWidth,
        // each under its own key.
        assertEquals(0, prefs().getInt("keyBtfType", -1));
        assertEquals(2, prefs().getInt("keyBtfShapeI", -1));
        assertEquals(1, prefs().getInt("keyBtfSizeI", -1));
    }

    @Test
    public void clockPanelPicksTypeStyleAndSize() {
        ActConfig a = open(26);
        SettingsPanelBuilder b = a.panelBuilder;
        PresetState s = AppConfig.getSettings();

        b.clockPanel.check(1, true);
        // Clock type 1 puts the code 301 in frameRate, the same value later saved under
        // keyClockType.
        assertEquals(301, s.frameRate);
        b.rightButton.performClick();
        assertEquals(1, s.offsetE);
        // Right moves the style to index 1, and the label shows it 1-based against the number of
        // clock names.
        assertEquals("2 / " + ClockFace.dgClockNames.length, text(b.topInfoView1));
        b.buyButton.performClick();
        assertEquals("15", purchaseId(a));

        // Picking style 0 from the list leaves OK enabled.
        b.iconButtons[3].performClick();
        pickInList(shownDialog(), 0);
        assertEquals(0, s.offsetE);
        assertTrue(b.okButton.isEnabled());
        b.iconButtons[0].performClick();
        pickInList(shownDialog(), 2);
        assertEquals(2, s.quality);

        b.okButton.performClick();
        // Unlike OK from the colour panel, which returned to the main panel, OK here finishes the
        // activity after saving.
        assertTrue(a.isFinishing());
        assertEquals(301, prefs().getInt("keyClockType", -1));
        assertEquals(2, prefs().getInt("keyClockScaleI", -1));
    }

    @Test
    public void launcherSlotTapPicksChangesAndClearsAnApp() {
        ActConfig a = open(27);
        PresetState s = AppConfig.getSettings();
        int changes = s.launcherChanges;

        // performAction with 1 and 3 acts on launcher slot 3, as the names[3] checks show; with
        // the slot empty it opens the app list.
        a.previewRenderer.frameRenderer.performAction(1, 3);
        Dialog d = shownDialog();
        ListView list = loadedList(d);
        // The first adapter entry is read before the click so its package name can be compared
        // afterwards.
        AppEntry first = (AppEntry) ((AppListAdapter) list.getAdapter()).entries.get(0);
        pickInList(d, 0);
        assertEquals(first.packageName, s.names[3]);
        // Each pick or clear adds one to launcherChanges.
        assertEquals(changes + 1, s.launcherChanges);

        // A filled slot offers change (item 0) or clear (item 1).
        a.previewRenderer.frameRenderer.performAction(1, 3);
        pick(1);
        assertNull(s.names[3]);
        assertEquals(changes + 2, s.launcherChanges);

        // The slot is refilled directly to reach the change branch without another app pick.
        s.names[3] = first.packageName;
        a.previewRenderer.frameRenderer.performAction(1, 3);
        pick(0);
        // Change (item 0) opens the app list again, and loadedList waits for its adapter.
        assertNotNull(loadedList(shownDialog()).getAdapter());

        a.panelBuilder.okButton.performClick();
        // OK writes the slot under the key held in SceneBuilder.helperNames[3].
        assertEquals(first.packageName, prefs().getString(SceneBuilder.helperNames[3], null));
    }

    @Test
    public void backAsksSaveOrDiscardOnlyWhenSomethingChanged() {
        ActConfig a = open(41);
        // With nothing changed, back finishes without a dialog.
        a.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());

        // freshDevice resets settings before each reopen so each step starts unchanged.
        freshDevice();
        a = open(41);
        int stored = prefs().getInt("keyVignetteI", -1);
        // Right changes the vignette index, which makes back ask to save or discard.
        a.panelBuilder.rightButton.performClick();
        a.onBackPressed();
        // The negative button discards: both the in-memory index and the stored one keep their
        // value from before the step.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(stored, AppConfig.getSettings().vignetteIndex);
        assertEquals(stored, prefs().getInt("keyVignetteI", -1));
        assertTrue(a.isFinishing());

        freshDevice();
        a = open(41);
        a.panelBuilder.rightButton.performClick();
        a.onBackPressed();
        // The positive button saves: the stored index equals the changed one and differs from the
        // old value.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(AppConfig.getSettings().vignetteIndex, prefs().getInt("keyVignetteI", -1));
        assertNotEquals(stored, prefs().getInt("keyVignetteI", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void lockedFlowerShowsBuyAndBackRollsBack() {
        // The settings screen picked flower 1 before opening the panel.
        AppConfig.load(prefs());
        // With flower 1 chosen, the first and fourth menu buttons are disabled, and Buy and Buy
        // all start ActPurchase with item ids 2 and 0.
        AppConfig.setFlowerIndex(1);
        ActConfig a = open(10);
        SettingsPanelBuilder b = a.panelBuilder;
        assertFalse(b.menuButtons[0].isEnabled());
        assertFalse(b.menuButtons[3].isEnabled());
        b.buyButton.performClick();
        assertEquals("2", purchaseId(a));
        b.buyAllButton.performClick();
        assertEquals("0", purchaseId(a));

        b.rightButton.performClick();
        b.switchTheme(true);
        // For this flower back asks nothing: the theme change is rolled back to 0 and the activity
        // finishes.
        a.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, AppConfig.getSettings().presetCol[1]);
        assertTrue(a.isFinishing());
    }
}
